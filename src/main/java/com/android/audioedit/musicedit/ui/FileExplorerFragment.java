/*
 * Browses device storage one folder at a time, listing subfolders plus files that match the base
 * class's audio suffix, with a horizontal breadcrumb row above the list. At startup it picks a
 * storage root into mDir and checks the two storage permissions. Once they are held, it loads the
 * listing on mThreadPool and builds both adapters in a Runnable posted to mHandler. Tapping a
 * folder, pressing back or tapping a breadcrumb each change mDir and call getData, which rebuilds
 * the breadcrumb labels in mHeadData and returns the new rows. Audio and video files go to the
 * base class for selection, and other files only raise a toast.
 */
package com.android.audioedit.musicedit.ui;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.FolderListAdapter;
import com.android.audioedit.musicedit.adapter.FolderSelectHeadAdapter;
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.bean.FileItem;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.MediaFile;
import com.android.audioedit.musicedit.util.PrefUtil;
import com.android.audioedit.musicedit.util.StorageUtil;
import com.android.audioedit.musicedit.util.ToastUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class FileExplorerFragment extends AudioBaseSelectFragment implements View.OnClickListener {
    /**
     * A directory equal to this path is listed as the set of storage volumes instead of its real
     * contents.
     */
    private static final String SDCARD_ROOT_DEFAULT = "/storage";

    /**
     * Static, so it is shared by every instance and outlives this fragment; folder taps push onto
     * it, back steps pop it, and leaving from a root clears it.
     */
    private static final Stack<String> mPositionStack = new Stack<>();
    /**
     * Directory currently listed; every listing, breadcrumb and back step is derived from it, and
     * an empty value makes back leave the explorer.
     */
    private String mDir;

    private String outSdcard;
    private String innerSdcard;

    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 100;

    private RecyclerView rvList, rvHead;
    private FolderSelectHeadAdapter mHeadAdapter;
    private FolderListAdapter mListAdapter;
    /**
     * Set when back is pressed at a storage root, so the next back takes the clearing branch; any
     * step into or out of a subfolder resets it.
     */
    boolean isRoot = false;
    /**
     * Breadcrumb labels: the root's display label first, then one entry per folder name below it.
     */
    private List<String> mHeadData = new ArrayList<>();
    private List<FileItem> mListData;
    /**
     * Both permissions must be held before any folder is listed.
     */
    private final String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_explorer, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        methodRequiresTwoPermission();
        initStackData();
    }

    /**
     * When both storages exist, the inner one is checked second and so becomes the starting mDir;
     * the external one is used only when it is mounted. The root entries added to mListData here
     * are replaced once initData runs.
     */
    private void initViews(View view) {
        outSdcard = StorageUtil.getStoragePath(mContext, true);
        innerSdcard = StorageUtil.getStoragePath(mContext, false);
        mListData = new ArrayList<>();
        boolean isMounted = StorageUtil.isMount(mContext, outSdcard);
        if (!TextUtils.isEmpty(outSdcard) && isMounted) {
            mDir = outSdcard;
            FileItem outFileItem = new FileItem(mContext.getString(R.string.external_storage), outSdcard, System.currentTimeMillis());
            mListData.add(outFileItem);
        }
        if (!TextUtils.isEmpty(innerSdcard)) {
            mDir = innerSdcard;
            FileItem innerFileItem = new FileItem(mContext.getString(R.string.inner_storage), innerSdcard, System.currentTimeMillis());
            mListData.add(innerFileItem);
        }
        rvList = view.findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvHead = view.findViewById(R.id.rvHead);
        rvHead.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rvHead.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * EasyPermissions calls this method again after the user grants this request code's
     * permissions, so initData runs either now or from that callback.
     */
    @AfterPermissionGranted(REQUEST_EXTERNAL_STORAGE_CODE)
    private void methodRequiresTwoPermission() {
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            initData();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, mContext.getString(R.string.request_external_storage),
                    REQUEST_EXTERNAL_STORAGE_CODE, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what lets EasyPermissions trigger the annotated method above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Appends every breadcrumb label to the shared stack and then drops element 0. For example,
     * labels [Internal, Music] on an empty stack leave [Music]. Entries already on the stack are
     * kept. When called from onViewCreated, this runs before the background load has filled
     * mHeadData.
     */
    private void initStackData() {
        Iterator<String> iterator = mHeadData.iterator();
        while (iterator.hasNext()) {
            mPositionStack.add(iterator.next());
        }
        if (!mPositionStack.empty()) {
            mPositionStack.remove(0);
        }
    }

    /**
     * Listing and sorting the folder happen on the pool; adapters and view calls are made only in
     * the Runnable posted to mHandler, after the listing is complete.
     */
    private void initData() {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                mListData = getData();
                initStackData();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initHeadAdapter();
                        mListAdapter = new FolderListAdapter(mContext, mListData);
                        rvList.setAdapter(mListAdapter);
                        mListAdapter.setOnItemClickListener(FileExplorerFragment.this);

                        rvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when it moved up one folder itself; every other branch hands handling
        // to the base class.
        if (isRoot || TextUtils.isEmpty(mDir)) {
            mPositionStack.clear();
            return super.onBackPressed();
        } else if (!TextUtils.isEmpty(innerSdcard) && mDir.equals(innerSdcard)) {
            isRoot = true;
            return super.onBackPressed();
        } else if (!TextUtils.isEmpty(outSdcard) && mDir.equals(outSdcard)) {
            isRoot = true;
            return super.onBackPressed();
        } else {
            if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                isRoot = false;
                // Example: mDir /storage/emulated/0/Music with inner root /storage/emulated/0
                // becomes /storage/emulated/0, so the next back hits the root branch. This listing
                // runs on the calling thread, not on mThreadPool.
                File f = new File(mDir);
                mDir = f.getParent();
                mListData = getData();
                initHeadAdapter();
                if (mListAdapter != null) {
                    mListAdapter.setData(mListData);
                }
                if (mPositionStack.size() > 0) {
                    mPositionStack.pop();
                }
                return true;
            } else {
                return super.onBackPressed();
            }
        }
    }

    private void initHeadAdapter() {
        mHeadAdapter = new FolderSelectHeadAdapter(mContext, mHeadData);
        mHeadAdapter.setOnItemClickListener((view, position) -> {
            // Each onBackPressed moves mDir up one level and replaces mHeadData and mHeadAdapter,
            // so i counts steps while remove(i) acts on the freshly rebuilt list. Example: crumbs
            // [Internal, Music, Rock, Live] and a tap on position 1 run two back steps, ending at
            // Music.
            for (int i = mHeadData.size() - 1; i > position; i--) {
                mHeadData.remove(i);
                onBackPressed();
            }
            // mHeadAdapter is read from the field, so this reattaches whichever adapter the last
            // back step created.
            rvHead.setAdapter(mHeadAdapter);
            mHeadAdapter.notifyDataSetChanged();
            if (!mHeadData.isEmpty()) {
                rvHead.smoothScrollToPosition(mHeadData.size() - 1);
            }
        });
        rvHead.setAdapter(mHeadAdapter);
        mHeadAdapter.notifyDataSetChanged();
        // Scrolling to the last crumb keeps the deepest folder visible in the horizontal row.
        if (!mHeadData.isEmpty()) {
            rvHead.smoothScrollToPosition(mHeadData.size() - 1);
        }
    }

    /**
     * Rebuilds the breadcrumb list by swapping the storage root prefix for its display label and
     * splitting on "/". The inner root is checked first. If mDir matches neither root, mHeadData
     * keeps its old value.
     */
    private List<FileItem> getData() {
        List<FileItem> data = new ArrayList<>();
        File[] files = getSdcardList();
        if (!TextUtils.isEmpty(mDir)) {
            // The root is chosen with contains, not a prefix test. Example: inner root
            // /storage/emulated/0 with label Internal turns /storage/emulated/0/Music into
            // Internal/Music, which splits into [Internal, Music].
            if (!TextUtils.isEmpty(innerSdcard) && mDir.contains(innerSdcard)) {
                mHeadData = new ArrayList<>(Arrays.asList(mDir.replace(innerSdcard,
                        mContext.getString(R.string.inner_storage)).split("/")));
            } else if (!TextUtils.isEmpty(outSdcard) && mDir.contains(outSdcard)) {
                mHeadData = new ArrayList<>(Arrays.asList(mDir.replace(outSdcard,
                        mContext.getString(R.string.external_storage)).split("/")));
            }
        }
        // listFiles returns null when mDir is not a readable directory, which gives an empty row
        // list rather than an error.
        if (files != null) {
            for (File f : files) {
                FileItem folderItem = new FileItem(f.getName(), f.getPath(), f.lastModified());
                data.add(folderItem);
            }
        }
        return data;
    }

    /**
     * Returns the filtered entries of mDir, sorted by the saved sort type, or the storage volumes
     * when mDir is the storage root; the result can be null.
     */
    private File[] getSdcardList() {
        /**
         * 要显示的媒体文件
         */
        File[] listFile = new File[0];
        if (!TextUtils.isEmpty(mDir)) {
            /**
             * FileFilter可以按用户需要选择出自己想要的文件
             */
            FileFilter filter = new FileFilter() {
                @Override
                public boolean accept(File file) {

                    // With no suffix set, every entry passes. Otherwise folders always pass so the
                    // user can keep navigating, and files must match the suffix ignoring case.
                    if (TextUtils.isEmpty(mAudioSuffix)) {
                        return true;
                    } else if (file.isDirectory()) {
                        return true;
                    } else if (FileUtil.getFileSuffix(file).equalsIgnoreCase(mAudioSuffix)) {
                        return true;
                    }
                    return false;
                }
            };
            listFile = new File(mDir).listFiles(filter);
        }
        /**
         * 要新显示的媒体文件
         */
        List<String> files = new ArrayList<>();
        // At /storage, the real listing is discarded in favour of the volume paths StorageUtil
        // reports, skipping null ones. With none, the primary external storage directory is the
        // only entry. This listing is left unsorted.
        if (!TextUtils.isEmpty(mDir) && mDir.equals(SDCARD_ROOT_DEFAULT)) {
            List<StorageUtil.StorageInfo> list = StorageUtil.getStorageList();
            for (int i = 0; i < list.size(); i++) {
                String path = list.get(i).path;
                if (path != null) {
                    files.add(path);
                }
            }
            int listSize = files.size();
            if (listSize > 0) {
                // 初始化listFile
                listFile = new File[listSize];
                for (int i = 0; i < listSize; i++) {
                    listFile[i] = new File(files.get(i));
                }
            } else {
                listFile = new File[1];
                listFile[0] = Environment.getExternalStorageDirectory();
            }
        } else {
            // Sorting is skipped when listFiles gave null.
            if (listFile != null) {
                Arrays.sort(listFile, getAudioComparator(mContext));
            }
        }
        return listFile;
    }

    /**
     * Maps the saved sort type: 0 is newest first, 1 oldest first, 2 name A to Z, and 3 or any
     * other value name Z to A. Negating a comparator also flips its folders-first rule, so for
     * type 0, type 3 and the default, files come before folders.
     */
    private Comparator<File> getAudioComparator(Context context) {
        Comparator<File> comparator;
        int type = PrefUtil.getSortType(context);
        if (type == 0) {
            comparator = (f1, f2) -> -mComparatorDate.compare(f1, f2);
        } else if (type == 1) {
            comparator = (f1, f2) -> mComparatorDate.compare(f1, f2);
        } else if (type == 2) {
            comparator = (f1, f2) -> mComparatorName.compare(f1, f2);
        } else if (type == 3) {
            comparator = (f1, f2) -> -mComparatorName.compare(f1, f2);
        } else {
            comparator = (f1, f2) -> -mComparatorName.compare(f1, f2);
        }
        return comparator;
    }

    /**
     * Folders sort before files; within the same kind, names are compared after upper-casing, so
     * case does not affect order.
     */
    private final Comparator<File> mComparatorName = (f1, f2) -> {
        // 目录靠前
        if (f1.isDirectory() && f2.isFile()) {
            return -1;
        }
        if (f1.isFile() && f2.isDirectory()) {
            return 1;
        }
        // 名称排序
        return f1.getName().toUpperCase().
                compareTo(f2.getName().toUpperCase());
    };

    private final Comparator<File> mComparatorDate = (f1, f2) -> {
        // 目录靠前
        if (f1.isDirectory() && f2.isFile()) {
            return -1;
        }
        if (f1.isFile() && f2.isDirectory()) {
            return 1;
        }
        // The long difference is reduced to its sign rather than cast to int, which could overflow
        // and flip the order for timestamps far apart.
        long diff = f1.lastModified() - f2.lastModified();
        if (diff > 0) {
            return 1;
        } else if (diff == 0) {
            return 0;
        } else {
            return -1;
        }
    };

    /**
     * Reloads on the background pool so the current folder is re-sorted with the new setting; this
     * also rebuilds both adapters.
     */
    @Override
    public void sortComparatorChanged() {
        initData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        FileItem fileItem = mListAdapter.getItem(position);
        boolean audio = MediaFile.isAudioFileType(fileItem.filePath);
        boolean video = MediaFile.isVideoFileType(fileItem.filePath);
        boolean isDirectory = new File(fileItem.filePath).isDirectory();
        if (!isDirectory && !audio && !video) {
            ToastUtils.show(mContext, mContext.getString(R.string.not_audio_or_video));
            return;
        }
        if (isDirectory) {
            isRoot = false;
            mPositionStack.push(fileItem.filePath);
            mDir = fileItem.filePath;
            mListData = getData();
            initHeadAdapter();
            mListAdapter.setData(mListData);
        } else {
            super.onItemClick(adapter, view, position);
        }
    }

    @Override
    public boolean onItemMoreClick(RecyclerView.Adapter adapter, View itemView, int position, int viewId) {
        // Folders and non-media files fail the audio/video check, so the extra actions are refused
        // with a toast and false.
        FileItem fileItem = mListAdapter.getItem(position);
        boolean audio = MediaFile.isAudioFileType(fileItem.filePath);
        boolean video = MediaFile.isVideoFileType(fileItem.filePath);
        if (!audio && !video) {
            ToastUtils.show(mContext, mContext.getString(R.string.not_audio_or_video));
            return false;
        }
        return super.onItemMoreClick(adapter, itemView, position, viewId);
    }

    @Override
    public void onAddMedia(BaseFile baseFile) {
        super.onAddMedia(baseFile);
        // The adapter exists only after initData's posted step, so a media change before that has
        // no list to redraw.
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRemoveMedia(BaseFile baseFile) {
        super.onRemoveMedia(baseFile);
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }
}
