/*
 * Connects an AudioTagEditorFragment to its inflated layout through ButterKnife. The constructor
 * looks up each required view by id, casts it and stores it in the fragment's fields. It also
 * attaches debouncing click listeners that all forward to the fragment's single onClick. The five
 * clicked views are kept in private fields so that unbind can later detach their listeners. unbind
 * works once: after it has cleared the binding, a second call throws IllegalStateException.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

public class AudioTagEditorFragment_ViewBinding implements Unbinder {
  private AudioTagEditorFragment target;

  /**
   * These click-target views are held here, apart from the fragment's fields, because ivTitleBack,
   * ivChange and ivDelete have no field in the fragment, and unbind needs each view to clear its
   * listener.
   */
  private View tvSaveView;

  private View ivAudioView;

  private View ivTitleBackView;

  private View ivChangeView;

  private View ivDeleteView;

  public AudioTagEditorFragment_ViewBinding(final AudioTagEditorFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not found under source or the view is not of the
    // given type; the quoted text names the field in that error.
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.etTitle, "field 'etTitle'", AppCompatEditText.class);
    target.etArtist = Utils.findRequiredViewAsType(source, R.id.etArtist, "field 'etArtist'", AppCompatEditText.class);
    target.etAlbum = Utils.findRequiredViewAsType(source, R.id.etAlbum, "field 'etAlbum'", AppCompatEditText.class);
    target.etYear = Utils.findRequiredViewAsType(source, R.id.etYear, "field 'etYear'", AppCompatEditText.class);
    target.etTrackNum = Utils.findRequiredViewAsType(source, R.id.etTrackNum, "field 'etTrackNum'", AppCompatEditText.class);
    target.etDiscNum = Utils.findRequiredViewAsType(source, R.id.etDiscNum, "field 'etDiscNum'", AppCompatEditText.class);
    target.etStyle = Utils.findRequiredViewAsType(source, R.id.etStyle, "field 'etStyle'", AppCompatEditText.class);
    target.etAlbumArtist = Utils.findRequiredViewAsType(source, R.id.etAlbumArtist, "field 'etAlbumArtist'", AppCompatEditText.class);
    target.etCompose = Utils.findRequiredViewAsType(source, R.id.etCompose, "field 'etCompose'", AppCompatEditText.class);
    // tvSave is both a field and a click target, so it is found once as a plain View, cast for the
    // fragment's field and kept in tvSaveView for unbind.
    view = Utils.findRequiredView(source, R.id.tvSave, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tvSave, "field 'tvSave'", AppCompatTextView.class);
    tvSaveView = view;
    // ButterKnife's debouncing listener ignores a repeated click that lands before it resets, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    target.tvAudioName = Utils.findRequiredViewAsType(source, R.id.tvAudioName, "field 'tvAudioName'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ivAudio, "field 'ivAudio' and method 'onClick'");
    target.ivAudio = Utils.castView(view, R.id.ivAudio, "field 'ivAudio'", AppCompatImageView.class);
    ivAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl_saving = Utils.findRequiredViewAsType(source, R.id.rl_saving, "field 'rl_saving'", RelativeLayout.class);
    // ivTitleBack is bound only for its click, so no fragment field is set and the view is held
    // only in ivTitleBackView.
    view = Utils.findRequiredView(source, R.id.ivTitleBack, "method 'onClick'");
    ivTitleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivChange, "method 'onClick'");
    ivChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDelete, "method 'onClick'");
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first means a second unbind finds null and
    // fails at once with the exception below, instead of clearing fields twice.
    AudioTagEditorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields drops its references to the views, so they can be
    // collected even while the fragment object lives on.
    target.etTitle = null;
    target.etArtist = null;
    target.etAlbum = null;
    target.etYear = null;
    target.etTrackNum = null;
    target.etDiscNum = null;
    target.etStyle = null;
    target.etAlbumArtist = null;
    target.etCompose = null;
    target.tvSave = null;
    target.tvTitle = null;
    target.tvAudioName = null;
    target.ivAudio = null;
    target.rl_saving = null;

    // The listeners are removed too, because each anonymous listener refers to the fragment
    // through the captured target.
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    ivAudioView.setOnClickListener(null);
    ivAudioView = null;
    ivTitleBackView.setOnClickListener(null);
    ivTitleBackView = null;
    ivChangeView.setOnClickListener(null);
    ivChangeView = null;
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
  }
}
