/*
 * Fills a list with one row per file, showing the name it was given, its playback duration and its
 * size on disk. The two arrays passed in are parallel: entry i of each describes the same file,
 * and the path array sets the row count. getView inflates a row only when no recycled view is
 * offered, and caches the row's three text views in a ViewHolder stored as the view's tag. Each
 * call then reads the file's length and opens a MediaPlayer to read its duration, releasing the
 * player at once.
 */
package com.example.myvideoeditor;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class Audio_Download_Adpater extends BaseAdapter {

    /**
     * These fields are overwritten by every getView call, so they hold only the values of the last
     * row drawn.
     */
    String path;
    String file_name;
    String mbsize;
    long convert;
    String duration;
    static class ViewHolder {
        private TextView video_title;
        private TextView video_dutation_text;
        private TextView video_size;

    }
    private Activity activity;

    private LayoutInflater layoutinflater;
    private String[] filepath;
    private String[] filename;

    public Audio_Download_Adpater(Activity activity, String[] filepath, String[] filename) {
        this.activity = activity;
        this.filepath = filepath;
        this.filename = filename;
        layoutinflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count follows the path array, so the name array must be at least as long, since
        // getView indexes both by position.
        return filepath.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself, not a file or a path.
        return position;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutinflater.inflate(R.layout.audio_dwnld_adptr, parent, false);
            viewHolder.video_title = view.findViewById(R.id.video_title);
            viewHolder.video_dutation_text = view.findViewById(R.id.video_dutation_text);
            viewHolder.video_size = view.findViewById(R.id.video_size);

            view.setTag(viewHolder);
        }

        else viewHolder = (ViewHolder) view.getTag();
        // Name and size are taken per position so recycled rows show the right file
        file_name = filename[position];
        path = filepath[position];
        File file = new File(path);
        convert = file.length();
        mbsize = getStringSizeLengthFile(convert);

        viewHolder.video_title.setText(file_name);
        viewHolder.video_dutation_text.setText("Duration: " + getvideoduration(file));
        viewHolder.video_size.setText("Size: " + mbsize);
        return view;
    }
    private String getvideoduration(File path) {
        MediaPlayer mp = MediaPlayer.create(activity, Uri.fromFile(path));
        // A file that is not playable media gets no player, and so no duration.
        if (mp == null) return "";
        int duration = mp.getDuration();
        mp.release();
        // Gives whole minutes, then the leftover seconds, with no zero padding: 125000 ms gives 2
        // minutes and 125 - 120 = 5 seconds, so "2:5 " with its trailing space.
        return String.format("%d:%d ", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }
    private Long getSize(File path) {
        // Whole kibibytes, rounded down: 1500 bytes gives 1.
        return path.length() / 1024;
    }
    public String size(long size) {

        // Each unit is a whole amount from integer division, so the two decimals are always zeros:
        // 1572864 bytes gives 1536 KB and 1 MB, so "1.00MB".
        long filesize = size / 1024;

        long mbFileSize = size / (1024 * 1024);

        long gbFileSize = size / (1024 * 1024 * 1024);

        String calSize = "";

        DecimalFormat df = new DecimalFormat("0.00");

        // The largest unit with a non-zero whole amount wins
        if (size > 0) {
            calSize = df.format(size).concat("B");
        }

        if (filesize > 0) {
            calSize = df.format(filesize).concat("KB");
        }
        if (mbFileSize > 0) {
            calSize = df.format(mbFileSize).concat("MB");
        }
        if (gbFileSize > 0) {
            calSize = df.format(gbFileSize).concat("GB");
        }
        return calSize;
    }
    public static String getStringSizeLengthFile(long size) {
        String strSize = "";
        DecimalFormat df = new DecimalFormat("0.00");
        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTerra = sizeGb * sizeKb;
        // Float thresholds at powers of 1024 pick the unit, and the fraction is kept: 1572864
        // bytes is at least 1048576 but under 1024 cubed, which gives 1.5 and "1.50 Mb". Zero
        // gives "0.00 Kb", and 1024 to the fourth power bytes or more gives an empty string.
        if (size < sizeMb) {
            strSize = df.format(size / sizeKb) + " Kb";
        } else if (size < sizeGb) {
            strSize = df.format(size / sizeMb) + " Mb";
        } else if (size < sizeTerra) {
            strSize = df.format(size / sizeGb) + " Gb";
        }
        return strSize;
    }
}
