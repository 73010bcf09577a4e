/*
 * Lets the user edit the text tags and cover picture of one audio file, then saves them into a
 * tagged copy of that file. On view creation it chooses the audio item, either from a JSON
 * argument or from the manager's last item. It then loads the tags, taking them from saved
 * instance state when present and from the file otherwise, loads the cover, and fills the form.
 * onSaveInstanceState writes the form back into metaData as JSON. Saving copies the source file on
 * a pool thread and writes the cover and tags into the copy. Back on the main thread it updates
 * the image cache, rescans the media, posts an event and opens the result screen.
 */
package com.android.audioedit.musicedit.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.MetaData;
import com.android.audioedit.musicedit.event.ReScanMediaEvent;
import com.android.audioedit.musicedit.loader.ImageCache;
import com.android.audioedit.musicedit.manager.AudioItemManager;
import com.android.audioedit.musicedit.manager.MediaSelectManager;
import com.android.audioedit.musicedit.util.AudioTagUtil;
import com.android.audioedit.musicedit.util.BitmapUtil;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.MediaScanUtils;
import com.android.audioedit.musicedit.util.PrefUtil;
import com.android.audioedit.musicedit.util.SaveUtil;
import com.android.audioedit.musicedit.util.ToastUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AudioTagEditorFragment extends BaseFragment {
  private static final String TAG = "AudioTagEditorFragment";

  @BindView(R.id.etTitle)
  AppCompatEditText etTitle;

  @BindView(R.id.etArtist)
  AppCompatEditText etArtist;

  @BindView(R.id.etAlbum)
  AppCompatEditText etAlbum;

  @BindView(R.id.etYear)
  AppCompatEditText etYear;

  @BindView(R.id.etTrackNum)
  AppCompatEditText etTrackNum;

  @BindView(R.id.etDiscNum)
  AppCompatEditText etDiscNum;

  @BindView(R.id.etStyle)
  AppCompatEditText etStyle;

  @BindView(R.id.etAlbumArtist)
  AppCompatEditText etAlbumArtist;

  @BindView(R.id.etCompose)
  AppCompatEditText etCompose;

  @BindView(R.id.ivAudio)
  AppCompatImageView ivAudio;

  @BindView(R.id.tvAudioName)
  AppCompatTextView tvAudioName;

  @BindView(R.id.tvSave)
  AppCompatTextView tvSave;

  @BindView(R.id.tvTitle)
  AppCompatTextView tvTitle;

  @BindView(R.id.rl_saving)
  RelativeLayout rl_saving;

  private AudioItem mAudioItem;

  private MetaData metaData;
  private Bitmap mAlbumBitmap;

  /**
   * tvSave plus the nine tag fields, enabled or disabled together by enableUI. The list is filled
   * once, after view binding, by fillEditorView.
   */
  private final List<View> editorView = new ArrayList<>();

  //定义返回码
  private static final int CHOOSE_PICTURE = 1;
  //裁剪返回码
  private static final int CROP_PICTURE = 2;
  //定义一个文件保存位置
  private String mFileLocation;
  /**
   * File Uri of temp.jpg under the save path. startPhotoZoom sends it as the crop output, and
   * onActivityResult reads the cropped image back from it.
   */
  private Uri imageUri;

  /**
   * Registered in a field initializer, during construction, which the Activity Result API requires
   * to happen before the fragment is started. The picked Uri, or null if the picker was cancelled,
   * goes to handleSelectImage.
   */
  private final ActivityResultLauncher<String> mGetContent =
          registerForActivityResult(new ActivityResultContracts.GetContent(),
                  this::handleSelectImage);

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_audio_tag_editor,
            null);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Call order matters. fillEditorView must run before initData, which may call enableUI(false).
    // initAudioItem sets mAudioItem, whose path initData and initUI read. initData sets metaData,
    // which initUI copies into the fields.
    fillEditorView();
    initAudioItem();
    initData(savedInstanceState);
    initUI();

    mFileLocation = "file:///" + PrefUtil.getSavePath(mContext) + File.separator + "temp.jpg";
    imageUri = Uri.parse(mFileLocation);
  }

  private void fillEditorView() {
    editorView.add(tvSave);
    editorView.add(etTitle);
    editorView.add(etArtist);
    editorView.add(etAlbum);
    editorView.add(etYear);
    editorView.add(etTrackNum);
    editorView.add(etDiscNum);
    editorView.add(etStyle);
    editorView.add(etAlbumArtist);
    editorView.add(etCompose);
  }

  private void initAudioItem() {
    // The argument holds the item as Gson JSON. Without it, the manager's last item is used. If
    // that is null, initData and initUI return early and leave the form empty.
    if (getArguments() != null &&
            getArguments().containsKey("KEY_AUDIO_ITEM")) {
      String audioItemJsonStr =
              getArguments().getString("KEY_AUDIO_ITEM");
      mAudioItem = new Gson().fromJson(audioItemJsonStr, AudioItem.class);
    } else {
      mAudioItem = AudioItemManager.getInstance().getLastAudioItem();
    }
  }

  private void initData(Bundle savedInstanceState) {
    String metaDataJsonStr =
            savedInstanceState == null ?
                    "" : savedInstanceState.getString("metaData");
    if (!TextUtils.isEmpty(metaDataJsonStr)) {
      metaData = new Gson().fromJson(metaDataJsonStr, MetaData.class);
    } else {
      if (mAudioItem == null) {
        return;
      }
      metaData = AudioTagUtil.getAudioMetaData(mAudioItem.getPath());
      // A null result means the file's tags cannot be read. Every editor view, Save included, is
      // then disabled.
      if (metaData == null) {
        ToastUtils.show(mContext, mContext.getString(R.string.not_support_modify_tag));
        enableUI(false);
      }
    }
  }

  private void enableUI(boolean enable) {
    for (View v : editorView) {
      v.setEnabled(enable);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  private void initUI() {
    tvTitle.setText(mContext.getString(R.string.music_mask));
    if (mAudioItem == null) {
      return;
    }

    String path = mAudioItem.getPath();
    // The cover is looked up in the cache first, then extracted from the file. Only bitmaps that
    // pass BitmapUtil.isValid are stored back under the file's path.
    mAlbumBitmap = ImageCache.getInstance().getBitmap(path);
    if (mAlbumBitmap == null) {
      mAlbumBitmap = AudioTagUtil.getArtwork(path);
    }
    if (BitmapUtil.isValid(mAlbumBitmap)) {
      ImageCache.getInstance().putBitmap(path, mAlbumBitmap);
    }
    initCoverUI();
    tvAudioName.setText(FileUtil.getFileName(path));

    if (metaData != null) {
      etTitle.setText(metaData.getTitle());
      etAlbum.setText(metaData.getAlbum());
      etArtist.setText(metaData.getArtist());
      etYear.setText(metaData.getYear());
      etTrackNum.setText(metaData.getTrackNumber());
      etDiscNum.setText(metaData.getDiscNumber());
      etStyle.setText(metaData.getStyle());
      etAlbumArtist.setText(metaData.getAlbumArtist());
      etCompose.setText(metaData.getCompose());
    }
  }

  private void initCoverUI() {
    if (mAlbumBitmap != null) {
      ivAudio.setImageBitmap(mAlbumBitmap);
    } else {
      ivAudio.setImageResource(R.mipmap.audio_shiting);
    }
  }

  /**
   * Copies each field's current text into metaData. It does nothing when metaData is null.
   */
  private void saveDataToMemory() {
    if (metaData == null) {
      return;
    }
    metaData.setTitle(etTitle.getEditableText().toString());
    metaData.setAlbum(etAlbum.getEditableText().toString());
    metaData.setArtist(etArtist.getEditableText().toString());
    metaData.setYear(etYear.getEditableText().toString());
    metaData.setTrackNumber(etTrackNum.getEditableText().toString());
    metaData.setDiscNumber(etDiscNum.getEditableText().toString());
    metaData.setStyle(etStyle.getEditableText().toString());
    metaData.setAlbumArtist(etAlbumArtist.getEditableText().toString());
    metaData.setCompose(etCompose.getEditableText().toString());
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // The form is copied in before serializing, so unsaved edits are kept in the bundle.
    saveDataToMemory();
    Gson gson = new Gson();
    outState.putString("metaData",
            metaData == null ? "" : gson.toJson(metaData));
  }

  @OnClick({
          R.id.ivTitleBack,
          R.id.tvSave,
          R.id.ivAudio,
          R.id.ivChange,
          R.id.ivDelete
  })
  void onClick(View view) {
    int id = view.getId();
    if (id == R.id.ivTitleBack) {
      // Back clears the shared media selection and then removes this fragment.
      MediaSelectManager.getInstance().clearSelected();
      FragmentRoute.removeFragment(getActivity(), this);
    } else if (id == R.id.tvSave) {
      saveMeta();
    } else if (id == R.id.ivChange || id == R.id.ivAudio) {
      selectFromLocal();
    } else if (id == R.id.ivDelete) {
      // Delete only clears the cover in memory. On save, a null bitmap removes the cache entry for
      // the saved copy.
      mAlbumBitmap = null;
      initCoverUI();
    }
  }

  private void saveMeta() {
    if (mAudioItem == null) {
      return;
    }
    // Form text is read on the main thread before the work moves to the pool. The loading overlay
    // stays visible until the posted result hides it.
    saveDataToMemory();
    rl_saving.setVisibility(View.VISIBLE);
    mThreadPool.execute(() -> {
      String inputPath = mAudioItem.getPath();
      // The copy is written through the Uri returned by createNewAudio, but the tag and artwork
      // writes use savePath.
      String savePath = SaveUtil.getAudioTagSavePath(mContext, inputPath);
      Uri newAudioUri = FileUtil.createNewAudio(mContext,
              savePath,
              "audio/*");
      InputStream is = null;
      OutputStream os = null;
      boolean copied = false;
      // A copy failure is logged and then reported as a failed save; no tags are written.
      try {
        is = new FileInputStream(inputPath);
        os = mContext.getContentResolver().openOutputStream(newAudioUri);
        FileUtil.copyFile(is, os);
        copied = true;
      } catch (Throwable e) {
        e.printStackTrace();
      } finally {
        FileUtil.closeQuietly(is);
        FileUtil.closeQuietly(os);
      }

      // Both writes run only if the copy succeeded, and neither depends on the other's result.
      // Saving counts as successful if either write succeeds; for example, a failed artwork write
      // with a successful tag write still shows the success toast.
      boolean saveArtworkResult = copied && AudioTagUtil.saveArtwork(getActivity(), savePath, mAlbumBitmap);
      boolean saveTagResult = copied && AudioTagUtil.setAudioMetaData(getActivity(), savePath, metaData);
      mHandler.post(() -> {
        rl_saving.setVisibility(View.GONE);
        if (saveArtworkResult || saveTagResult) {
          // The cache entry for savePath is made to match the new cover, or is removed when the
          // cover was deleted.
          if (mAlbumBitmap == null) {
            ImageCache.getInstance().removeBitmap(savePath);
          } else {
            ImageCache.getInstance().putBitmap(savePath, mAlbumBitmap);
          }
          // The event and the navigation wait for the media scanner callback, while the success
          // toast is shown immediately.
          MediaScanUtils.mediaScannerScanFile(mContext, savePath, (path, uri) -> {
            sendEvent(savePath);
            jumpToResultActivity(savePath);
          });
          ToastUtils.show(mContext, mContext.getString(R.string.save_success));
        } else {
          ToastUtils.show(mContext, mContext.getString(R.string.save_fail));
        }
      });
    });
  }

  private void jumpToResultActivity(String path) {
    // Each completed save lowers the free-save count, clamped at zero: 2 becomes 1, and 0 becomes
    // max(0, -1) = 0.
    int freeSaveCount = PrefUtil.getFreeSaveCount(mContext);
    freeSaveCount = Math.max(0, freeSaveCount - 1);
    PrefUtil.setFreeSaveCount(mContext, freeSaveCount);

    FragmentRoute.addAudioResultFragment(getActivity(), path);
  }

  private void sendEvent(String path) {
    ReScanMediaEvent event = new ReScanMediaEvent();
    event.outputPath = path;
    mEventBus.post(event);
  }

  private void selectFromLocal() {
    try {
      mGetContent.launch("image/*");
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private void handleSelectImage(Uri pickedUri) {
    if (pickedUri == null) {
      return;
    }

    try {
      // The picked image is decoded to fit a 300 by 300 container. If decoding throws, the
      // previous cover stays.
      mAlbumBitmap = BitmapUtil.loadBitmapToFitContainer(mContext, 300, 300, pickedUri);
      initCoverUI();
    } catch (Throwable e) {
      Log.e("Exception", e.getMessage(), e);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.d(TAG, resultCode + "");
    // Only RESULT_OK is handled. For CROP_PICTURE, the cover is replaced with the image the crop
    // activity wrote to imageUri.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case CHOOSE_PICTURE:
          data.getData(); //相册的Uri
          break;
        case CROP_PICTURE:
          //获得图片
          try (InputStream in = getActivity().getContentResolver().openInputStream(imageUri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            mAlbumBitmap = bitmap;
            ivAudio.setImageBitmap(bitmap);
          } catch (Throwable e) {
            e.printStackTrace();
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Requests a square, 1:1, 300 by 300 JPEG crop of uri, written to imageUri instead of returned
   * in the intent. The result arrives in onActivityResult with requestCode CROP_PICTURE.
   */
  public void startPhotoZoom(Uri uri) {
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    intent.putExtra("crop", "true");
    intent.putExtra("scale", true);
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("outputX", 300);
    intent.putExtra("outputY", 300);
    intent.putExtra("return-data", false);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    intent.putExtra("noFaceDetection", true);
    startActivityForResult(intent, CROP_PICTURE);
  }
}
