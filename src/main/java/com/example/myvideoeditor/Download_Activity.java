/*
 * Reads the folder named in the class comment into two parallel arrays of paths and names, and
 * shows them through Audio_Download_Adpater, with tabs that open the audio and image screens.
 * updateDownloads does the reading one second after it is called, then wires the tap and
 * long-press listeners, which index those arrays at click time. Share sends the file through a
 * chooser, while delete and rename change the folder and then call updateDownloads again, so the
 * arrays and the adapter are rebuilt. Back goes to Main_Layout and closes this task's activities.
 */
package com.example.myvideoeditor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the files in the "All Video Converter" folder on external storage. A tap opens a file, and
 * a long press offers share, delete or rename.
 */
public class Download_Activity extends AppCompatActivity {
    private final static int REQUEST_WRITE_PERMISSION = 5;
    private static final String TAG_VIDURL = "video_url";
    File file;
    InterstitialAd mInterstitialAd;
    AdView mAdView;
    Audio_Download_Adpater adapter;
    /**
     * These arrays run parallel to listFile, so index i of each is the same entry. They are
     * replaced on each successful read, and the listeners read them when clicked, so a position
     * maps into the most recent successful read.
     */
    private File[] listFile;
    private String[] FilePathStrings;
    /**
     * This handler is built while the activity is constructed, so its looper is the main thread's
     * and the posted runnable may touch views.
     */
    Handler handler = new Handler();
    private String[] FileNameStrings;

    TextView audio_tab,images_tab,mTitle;
    ListView list_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.down_activity);
        // The banner stays hidden until an ad loads, and after an ad is closed the same request is
        // loaded again.
        final AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
            public void onAdFailedToLoad(int errorCode) {}
            public void onAdOpened() {}
            public void onAdClosed() {
                adView.loadAd(adRequest);
            }
            public void onAdLeftApplication() {}
        });
        Toolbar toolbar = findViewById(R.id.toolbar_top);
        mTitle=toolbar.findViewById(R.id.toolbar_title);
        audio_tab=findViewById(R.id.audio_tab);
        images_tab=findViewById(R.id.images_tab);
        list_view=findViewById(R.id.listview);
        // This runs only after list_view is found, since updateDownloads hides it at once.
        updateDownloads();
        audio_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Download_Activity.this, Download_Audio_Activity.class));
            }
        });
        images_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Download_Activity.this, Images_Dwnld_Activity.class));
            }
        });

    }
    public void updateDownloads() {
        final ProgressBar progress = findViewById(R.id.downloads_load);
        // The spinner covers the one-second wait, and the list comes back only at the end of the
        // runnable.
        progress.setVisibility(View.VISIBLE);
        list_view.setVisibility(View.GONE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                file = new File(Environment.getExternalStorageDirectory() + File.separator + "All Video Converter" + File.separator);
                // listFiles gives null when the folder can't be read, as without storage permission.
                if (file.isDirectory() && (listFile = file.listFiles()) != null) {

                    // listFiles returns every entry, folders included. An empty folder gives
                    // zero-length arrays and an empty list, and the title is left as it was.
                    FilePathStrings = new String[listFile.length];
                    FileNameStrings = new String[listFile.length];

                    for (int i = 0; i < listFile.length; i++) {
                        FilePathStrings[i] = listFile[i].getAbsolutePath();
                        FileNameStrings[i] = listFile[i].getName();
                    }
                }
                // Null only when no run has yet read the folder. Arrays from an earlier run are
                // kept when the folder is missing or unreadable now.
                if (FilePathStrings == null) {
                    mTitle.setText("No videos Found");
                } else {
                    adapter = new Audio_Download_Adpater(Download_Activity.this, FilePathStrings, FileNameStrings);
                    list_view.setAdapter(adapter);
                }
                // Both listeners are set again on each run, replacing the earlier ones. The
                // position comes from the long press and is captured for the options dialog.
                list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                        final ArrayList<CharSequence> items = new ArrayList<>();
                        items.add(getString(R.string.dialog_file_share));
                        items.add(getString(R.string.dialog_file_delete));
                        items.add(getString(R.string.dialog_file_rename));


                        final CharSequence[] fileOptions = items.toArray(new CharSequence[items.size()]);

                        AlertDialog.Builder builder = new AlertDialog.Builder(Download_Activity.this);
                        builder.setTitle(getString(R.string.dialog_title_options));
                        builder.setItems(fileOptions, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int item) {
                                // Item indexes follow the order the options were added: 0 is share,
                                // 1 is delete and 2 is rename.
                                if (item == 0) {
                                    shareFileDialog(FilePathStrings[position]);
                                }

                                if(item==1){
                                    delete(FilePathStrings[position]);
                                }

                                if(item==2){
                                    renameFileDialog(position);
                                }

                            }

                        });
                        builder.setCancelable(true);
                        builder.setNegativeButton(getString(R.string.dialog_action_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                        builder.create().show();
                        return true;
                    }

                });

                list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(FilePathStrings[position]));
                        // setDataAndType replaces the data set in the constructor with a file URI,
                        // which viewers match and which, as in share, the VM policy lets out. The
                        // type is always video/mp4, whatever the file's extension.
                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                        intent.setDataAndType(Uri.fromFile(new File(FilePathStrings[position])), "video/mp4");
                        startActivity(intent);
                    }
                });
                progress.setVisibility(View.GONE);
                list_view.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }
    public void shareFileDialog(String path) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        Uri outPutfileUri = Uri.fromFile(new File(path));
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(outPutfileUri.toString()));
        shareIntent.setType(type);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(type == null ? "*/*" : type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, outPutfileUri);

        startActivity(Intent.createChooser(shareIntent, "Where you want to share?"));
    }
    public void renameFileDialog(final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The view is inflated with no parent, because the dialog supplies the container through
        // setView.
        View subView = inflater.inflate(R.layout.dialog_rename_file, null);

        final EditText subEditText = subView.findViewById(R.id.new_name);

        alertDialog.setTitle(getString(R.string.dialog_title_rename));
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton(getString(R.string.dialog_action_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try{
                    // ".mp4" is always appended to the trimmed input. An exception from the
                    // rename shows a toast, and the dialog still closes.
                    String newName = subEditText.getText().toString().trim() + ".mp4";
                    rename(position, newName);
                }catch(Exception e){
                    Toast.makeText(Download_Activity.this, "not renamed", Toast.LENGTH_LONG).show();
                }
                dialogInterface.cancel();
            }
        });

        alertDialog.setNegativeButton(getString(R.string.dialog_action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        alertDialog.setView(subView);
        alertDialog.create().show();
    }
    public void rename(int position, String newName) {
        // The new file goes in the same folder, so only the name changes.
        String file = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "All Video Converter" + File.separator + newName;
        File newFile = new File(file);
        // An existing file of that name stops the rename with a toast. An existing folder of that
        // name falls through to the rename branch.
        if (newFile.exists() && !newFile.isDirectory()) {
            Toast.makeText(Download_Activity.this, "Ignored", Toast.LENGTH_SHORT).show();
        } else {
            // The stored value is an absolute path, so it is parsed as a Uri and its getPath is
            // used to build the old File.
            Uri path=Uri.parse(FilePathStrings[position]);
            File oldFile = new File(path.getPath());
            // Whether or not renameTo succeeds, the folder is reread below.
            oldFile.renameTo(newFile);
            // Rereads the whole folder, as a delete does, so the list shows the new name and path.
            updateDownloads();
        }
    }
    private void delete(final String filepath) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(getString(R.string.dialog_title_delete));
        alertDialog.setMessage(getString(R.string.dialog_text_delete));
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton(getString(R.string.dialog_action_yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try{
                    // Any exception here is swallowed with no message, and the dialog still
                    // closes.
                    Uri uri=Uri.parse(filepath);
                    File f = new File(uri.getPath());
                    // Only a successful delete rereads the folder. A failed one shows a toast and
                    // leaves the list and the arrays as they were.
                    if (f.delete()) {
                        updateDownloads();
                    } else {
                        Toast.makeText(Download_Activity.this, "not deleted", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                }
                dialogInterface.cancel();
            }
        });

        alertDialog.setNegativeButton(getString(R.string.dialog_action_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        alertDialog.create().show();

    }
    public void refresh() {
        // Rebuilds the adapter from the arrays as they stand, without rereading the folder.
        adapter = new Audio_Download_Adpater(this, FilePathStrings, FileNameStrings);
        list_view.setAdapter(adapter);
    }
    @Override
    public void onBackPressed() {
            // finishAffinity closes this activity and those below it in the task, so Main_Layout
            // is the screen left and back does not return here.
            startActivity(new Intent(Download_Activity.this,Main_Layout.class));
            finishAffinity();
    }
}
