/*
 * Lets the user browse external-storage folders and pick one as the picture save path, which is
 * returned to the caller. onCreate wires the views and reads the current save path from the
 * "curPath" extra, then starts browsing in its parent folder; onResume lists that folder.
 * loadFolder is the one place that swaps the listing, rebuilding the per-row checked flags and
 * clearing the selection. The adapter, the row click listener and the row buttons all read the
 * shared folderNames, checked, curPath and selectedFolder fields. Choosing a folder stores it in
 * ModularSettings, sets result code 4096 with a PIC_SAVE_PATH extra, and finishes.
 */
package com.renvozo.usercenter.setting.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtils;
import com.renvozo.library.util.storage.StorageUtil;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.usercenter.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class ChooseFolderActivity extends MTBaseActivity implements View.OnClickListener {
    /**
     * Name of the row currently checked, relative to curPath. It is null after each successful
     * loadFolder, and in that case choose falls back to curPath itself.
     */
    protected String selectedFolder;
    /**
     * Top of the browsing range. navigateUp stops only when curPath equals this exact string, so
     * both must use the same trailing-slash form.
     */
    String rootPath;
    String curPath;
    /**
     * Save path passed in by the caller. Any row whose built path equals it shows the chosen icon.
     */
    String curSavePath;
    ListView listFolder;
    TextView emptyView;
    Button newFolderButton;
    TextView pathView;
    private FolderAdapter adapter = new FolderAdapter(this);
    String[] folderNames;
    /**
     * Parallel to folderNames, with one flag per row. At most one flag is true, set by the row
     * click listener, and a true flag reveals that row's open and choose buttons.
     */
    private boolean[] checked;
    private MDTopBarView topBar;

    protected void initViews() {
        listFolder = (ListView) findViewById(R.id.listfolder);
        emptyView = (TextView) findViewById(R.id.tvw_empty);
        topBar = (MDTopBarView) findViewById(R.id.bottom_bar);
        initTopBar(topBar, false, true);

        topBar.setOnLeftClickListener(this);
        newFolderButton = (Button) findViewById(R.id.btn_new_folder);
        newFolderButton.setOnClickListener(this);
        pathView = (TextView) findViewById(R.id.tv_choosefolder_path);

        listFolder.setOnItemClickListener(new FolderRowClickListener());
        newFolderButton.setOnClickListener(this);
    }

    /**
     * Replaces the listing with the subfolders of path. A null listing shows a read-failure toast
     * and returns before curPath, the flags, the title or the adapter change. Otherwise the flags
     * are rebuilt to the new length, the selection is cleared and the adapter is refreshed.
     * Exceptions are logged and swallowed.
     */
    void loadFolder(String path) {
        try {
            folderNames = FileUtils.listFolderNames(path);
            if (folderNames == null) {
                ToastHelper.show(getString(R.string.file_path_read_fail));
                return;
            }

            if (folderNames.length == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            checked = new boolean[folderNames.length];
            curPath = path;
            selectedFolder = null;
            pathView.setText(curPath);
            topBar.setTitle(FileUtils.getFolderName(curPath));
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Debug.printException(e);
        }
    }

    /**
     * Must run before onResume, because its loadFolder(curPath) relies on the curPath set here.
     */
    protected void initPaths() {
        rootPath = Environment.getExternalStorageDirectory().getPath() + "/";
        Debug.log("choosefolder", "root=" + rootPath);
        // Below KitKat the root is cut back to its first path segment, so navigateUp can climb
        // above the storage directory. For example, "/mnt/sdcard/" gives indexOf("/", 1) = 4 and a
        // root of "/mnt/".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (rootPath != null && rootPath.length() > 1) {
                int index = rootPath.indexOf("/", 1);
                if (index > 0) {
                    rootPath = rootPath.substring(0, index + 1);
                }
            }
            Debug.log("choosefolder", "root=" + rootPath);
        }
        Intent intent = getIntent();
        curSavePath = intent.getStringExtra("curPath");
        Debug.log("choosefolder", "onCreate->mCurSavePath=" + curSavePath);
        // Browsing starts in the parent of the save path, so the saved folder itself can appear as
        // a row.
        curPath = FileUtils.getParentPath(curSavePath);
    }

    /**
     * Method to show the alert to create a folder.
     */
    public void showCreateFolderDialog(final String folderPath) {
        // The name is joined to folderPath with "/" and created with a single mkdir, so folderPath
        // must exist and be writable. An empty name shows a prompt and returns without dismissing,
        // and an existing name shows a toast. Success reloads folderPath, which also clears any
        // selection, and then dismisses the dialog.
        View v = LayoutInflater.from(this).inflate(R.layout.setting_folder_chooser_input, null);
        final EditText input = (EditText) v.findViewById(R.id.edit_input);
        new CommonAlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.set_inputFolderName))
                .setCustomView(input)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    String name = "";

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        name = input.getText().toString();
                        if (TextUtils.isEmpty(name)) {
                            ToastHelper.show(R.string.set_inputFolderName);
                            return;
                        }
                        final File rootDir = new File(folderPath);
                        if (!rootDir.canWrite()) {
                            ToastHelper.show(R.string.can_not_create_folder);
                            dialog.dismiss();
                            return;
                        }
                        final File newFolder = new File(folderPath + "/" + name);
                        if (newFolder.exists()) {
                            ToastHelper.show(R.string.set_folderExist);
                        } else {
                            if (newFolder.mkdir()) {
                                loadFolder(folderPath);
                                dialog.dismiss();
                            } else {
                                // Every mkdir failure, whatever its cause, shows this same message
                                // with an empty format argument.
                                ToastHelper.show(String.format(getString(R.string.set_unallowSymbolic), ""));
                            }
                        }
                    }
                }, false)
                .setNegativeButton(getString(R.string.cancel), null).create().show();
    }

    /**
     * Loads the parent folder and returns true when curPath is not the root. It returns false at
     * the root or on an exception, which lets the back key and the left button fall through to
     * leaving the screen.
     */
    public boolean navigateUp() {
        try {
            Debug.log("choosefolder", "mCurPath=" + curPath + " root=" + rootPath);
            if (!rootPath.equals(curPath)) {
                loadFolder(FileUtils.getParentPath(curPath));
                return true;
            }
        } catch (Exception e) {
            Debug.printException(e);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MDTopBarView.LEFT_BUTTON_ID) {// left
            if (!navigateUp()) {
                finish();
            }
        } else if (id == R.id.btn_new_folder) {
            // The create dialog is offered only when the storage space check passes and the
            // current folder is writable.
            if (StorageUtil.hasEnoughSpace(25600)) {
                File newFolder = new File(curPath);
                if (newFolder.canWrite()) {
                    showCreateFolderDialog(curPath);
                } else {
                    ToastHelper.show(R.string.can_not_create_folder);
                }
            } else {
                ToastHelper.show(R.string.sd_full);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_folder_chooser_activity);
        initViews();
        initPaths();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listFolder != null) {
            listFolder.setAdapter(null);
            adapter = null;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first climbs one folder. The default back handling runs only at the root, where
        // navigateUp returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && navigateUp()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listing is reloaded on every resume, and the adapter is attached after that load.
        loadFolder(curPath);
        listFolder.setAdapter(adapter);
    }

    /**
     * Rows are addressed purely by position into folderNames and checked, which is why getItem
     * returns null and every id is 0. The context is held weakly.
     */
    private class FolderAdapter extends BaseAdapter {
        private WeakReference<Context> contextRef;

        private FolderAdapter(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public int getCount() {
            int size = 0;
            if (folderNames != null) {
                size = folderNames.length;
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FolderViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(contextRef.get(), R.layout.setting_folder_list_item, null);

                holder = new FolderViewHolder();
                holder.findViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (FolderViewHolder) convertView.getTag();
            }
            // The view_line element is hidden on the last row and shown on every other row,
            // including recycled views.
            if (position == getCount() - 1) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            holder.bind(position);
            return convertView;
        }

    }

    private class FolderRowClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the checked row unchecks it. Tapping another row checks it only if the
            // folder is readable or writable, and clears every other flag so that a single row
            // stays checked.
            if (checked[position]) {
                checked[position] = false;
            } else {
                final String fName = folderNames[position];
                // Joined without a separator, so this relies on curPath already ending in "/", as
                // the open button ensures.
                String fullPath = curPath + fName;
                final File sdCardDir = new File(fullPath);
                if (!sdCardDir.canWrite() && !sdCardDir.canRead()) {
                    ToastHelper.show(getString(R.string.can_not_save_to_file));
                    return;
                }

                selectedFolder = fName;
                for (int i = 0; i < folderNames.length; i++) {
                    checked[i] = false;
                }
                checked[position] = true;
            }
            adapter.notifyDataSetChanged();
        }
    }

    private class FolderViewHolder {
        private TextView nameText;
        private ImageView chosenIcon;
        private LinearLayout goneLayout;
        private Button openButton;
        private Button chooseButton;
        private View itemView;
        private int position;
        private FolderActionListener clickListener = new FolderActionListener();

        /**
         * Stores the position so the shared listener acts on the row this recycled view now shows.
         * Chosen-icon example: curPath "/sdcard/" and name "DCIM" give "/sdcard/DCIM/", which
         * shows the icon only if curSavePath is exactly that string, trailing slash included.
         * INVISIBLE keeps the icon's space for rows that don't match.
         */
        private void bind(int position) {
            try {
                this.position = position;
                nameText.setLines(1);
                nameText.setText(folderNames[this.position]);
                if (checked[position]) {
                    goneLayout.setVisibility(View.VISIBLE);
                } else {
                    goneLayout.setVisibility(View.GONE);
                }
                openButton.setOnClickListener(clickListener);
                chooseButton.setOnClickListener(clickListener);
                String mPath = curPath + folderNames[this.position] + "/";
                if (mPath.equals(curSavePath)) {
                    chosenIcon.setVisibility(View.VISIBLE);
                } else {
                    chosenIcon.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                Debug.printException(e);
            }
        }

        private void findViews(View view) {
            itemView = view.findViewById(R.id.view_line);
            nameText = (TextView) view.findViewById(R.id.tvw_foldername);
            chosenIcon = (ImageView) view.findViewById(R.id.imgvw_choosefolder_chosen);
            goneLayout = (LinearLayout) view.findViewById(R.id.llayout_folder_gonepart);
            openButton = (Button) view.findViewById(R.id.btn_choosefolder_open);
            chooseButton = (Button) view.findViewById(R.id.btn_choosefolder_choose);
        }

        public class FolderActionListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                try {
                    int id = v.getId();
                    // Enters the row's folder if it is readable, adding a trailing "/" so later
                    // joins form valid paths. The reload also clears the selection.
                    if (id == R.id.btn_choosefolder_open) {
                        String mPath = curPath + folderNames[position] + "/";
                        File enterDir = new File(mPath);
                        if (enterDir.canRead()) {
                            loadFolder(mPath);
                        } else {
                            ToastHelper.show(getString(R.string.unable_enter_path));
                        }
                    } else if (id == R.id.btn_choosefolder_choose) {
                        // Uses selectedFolder, not this row's position, and falls back to curPath
                        // when nothing is selected. For example, "/sdcard/" with "DCIM" gives
                        // "/sdcard/DCIM/".
                        String mPath = curPath + (selectedFolder == null ? "" : (selectedFolder + "/"));
                        File sdCardDir = new File(mPath);
                        if (!sdCardDir.canWrite()) {
                            ToastHelper.show(getString(R.string.can_not_save_to_file));
                            return;
                        }
                        // A leftover marker folder is removed first. A failed mkdirs aborts with a
                        // toast, while an exception in the probe is only logged, so the choice
                        // still goes ahead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // Probe real write access by creating and removing a temporary folder
                            try {
                                File rootAccessFile = new File(mPath + "/" + ".file_temp_mtxx_test_root");
                                if (rootAccessFile.exists()) {
                                    FileUtils.deleteFiles(rootAccessFile, true);
                                }
                                if (!rootAccessFile.exists() && !rootAccessFile.mkdirs()) {
                                    ToastHelper.show(getString(R.string.can_not_save_to_file));
                                    return;
                                }
                                FileUtils.deleteFiles(rootAccessFile, true);
                            } catch (Exception e) {
                                Debug.e("choosefolder", ">>4.4 system extSdCard can use error ");
                            }
                        }
                        // The path is stored in ModularSettings and also returned under
                        // PIC_SAVE_PATH with result code 4096 before the screen closes.
                        ToastHelper.show(getString(R.string.save_path) + "" + mPath);
                        ModularSettings.setPicSavePath(mPath);
                        Intent intent = new Intent();
                        intent.putExtra("PIC_SAVE_PATH", mPath);
                        setResult(4096, intent);
                        finish();
                    }
                } catch (Exception e) {
                    Debug.printException(e);
                }
            }
        }
    }
}
