/*
 * Drives Download_Activity under Robolectric against real files in the external-storage folder
 * "All Video Converter", checking what its list shows and what each gesture starts. setUp creates
 * the folder and a 512-byte a.mp4 before every test. start() builds the activity and then moves
 * the main looper's clock one second, because the list is filled only after that delay. Rows are
 * read by asking the adapter for fresh views, dialogs come from ShadowDialog, started screens from
 * the activity's shadow and toasts from ShadowToast.
 */
package com.example.myvideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Starts Download_Activity in Robolectric on files written to the folder it lists. */
@RunWith(RobolectricTestRunner.class)
public class Download_ActivityTest {
    /**
     * The folder the activity reads; one test deletes it to reach the missing-folder case.
     */
    private File dir;
    /**
     * Listed in every test unless the test deletes it first.
     */
    private File a;
    private Download_Activity activity;
    private ListView list;

    @Before
    public void setUp() throws IOException {
        dir = new File(Environment.getExternalStorageDirectory(), "All Video Converter");
        // The result is ignored, so a folder left over from an earlier run is simply reused.
        dir.mkdirs();
        a = write("a.mp4", 512);
    }

    /** Writes size bytes to name in the folder, and gives the host's media player its duration. */
    private File write(String name, int size) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Zero bytes are enough: the listed size comes from the length, and the duration comes
            // from the shadow media player, not from the content.
            out.write(new byte[size]);
        }
        playable(file);
        return file;
    }

    private static void playable(File file) {
        // MediaInfo(125000, 0) is a 125000 ms duration with no preparation delay, so 125 s = 2 min
        // 5 s, shown as "Duration: 2:5 ".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(125000, 0));
    }

    private void start() {
        activity = Robolectric.buildActivity(Download_Activity.class).setup().get();
        list = activity.findViewById(R.id.listview);
        // Without this advance the list is still hidden behind the progress view and its adapter
        // holds no rows yet.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private View row(int position) {
        // A null convertView makes the adapter inflate a new row, so rows can be read without
        // laying out the ListView.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Rows are found by title because the tests do not assume the order in which the folder's
     * files are listed.
     */
    private int position(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(row(i), R.id.video_title).equals(name)) return i;
        }
        throw new AssertionError(name + " is not listed");
    }

    private Intent next() {
        // Each call takes the next queued intent off the shadow's queue, so successive calls
        // return started screens in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Long presses the row of name and returns the options dialog. */
    private AlertDialog longPress(String name) {
        int position = position(name);
        // The listener is called directly with a null view, and the position doubles as the id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void option(String name, int item) {
        // Item indexes follow the dialog's list: 0 Share, 1 Delete, 2 Rename.
        longPress(name).getListView().performItemClick(null, item, item);
    }

    /** Presses a button of the newest dialog, then lets the list's 1 s delay pass. */
    private void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work the click queued before the clock is moved.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void listsEachFileWithNameDurationAndSize() throws IOException {
        // 1572864 = 1.5 × 1048576 bytes, expected as "1.50 Mb".
        write("b.mp4", 1572864);
        // An empty file that is not registered with the media player is still listed, so the count
        // is 3 and its duration text stays bare.
        new File(dir, "notes.txt").createNewFile();
        activity = Robolectric.buildActivity(Download_Activity.class).setup().get();
        list = activity.findViewById(R.id.listview);
        View progress = activity.findViewById(R.id.downloads_load);
        // Before the delay the progress view shows and the list is hidden.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Duration: ", text(row(position("notes.txt")), R.id.video_dutation_text));
        View row = row(position("a.mp4"));
        assertEquals("Duration: 2:5 ", text(row, R.id.video_dutation_text));
        // 512 bytes = 0.5 × 1024, shown as "0.50 Kb".
        assertEquals("Size: 0.50 Kb", text(row, R.id.video_size));
        assertEquals("Size: 1.50 Mb", text(row(position("b.mp4")), R.id.video_size));
    }

    @Test
    public void emptyFolderGivesEmptyListAndMissingFolderTheNoVideosTitle() {
        // An empty but existing folder gives an empty list without the "No videos Found" title.
        a.delete();
        start();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(text(activity.getWindow().getDecorView(), R.id.toolbar_title).equals("No videos Found"));

        // File.delete removes only an empty folder, which holds here because a was deleted above.
        dir.delete();
        start();
        assertEquals("No videos Found", text(activity.getWindow().getDecorView(), R.id.toolbar_title));
    }

    @Test
    public void tapOpensTheFileAsVideo() {
        start();
        list.performItemClick(null, 0, 0);
        Intent intent = next();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(a), intent.getData());
        // No MimeTypeMap mapping is added here, yet the opened type is still video/mp4.
        assertEquals("video/mp4", intent.getType());
    }

    @Test
    public void longPressOffersOptionsAndShareSendsTheFile() {
        // The shadow MimeTypeMap starts with no extensions; the share intent's type is expected to
        // come through this mapping.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        start();
        AlertDialog options = longPress("a.mp4");
        ListAdapter items = options.getListView().getAdapter();
        assertEquals("Share Delete Rename", items.getItem(0) + " " + items.getItem(1) + " " + items.getItem(2));
        assertEquals("Cancel", options.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        options.getListView().performItemClick(null, 0, 0);
        Intent chooser = next();
        assertEquals("Where you want to share?", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(a), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/mp4", send.getType());
    }

    @Test
    public void deleteRemovesTheFileOnYesAndToastsWhenItCannot() throws IOException {
        File b = write("b.mp4", 10);
        start();
        option("b.mp4", 1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(b.exists());
        // After the one-second delay the list is rebuilt and only a.mp4 remains.
        assertEquals(1, list.getAdapter().getCount());

        option("a.mp4", 1);
        // The file is removed behind the open dialog, so pressing yes fails and the "not deleted"
        // toast appears.
        a.delete();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("not deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameMovesTheFileToTheTypedNameAndIgnoresATakenOne() throws IOException {
        File b = write("b.mp4", 10);
        File clip = new File(dir, "clip.mp4");
        // Registered before the file exists, so the renamed file gets a duration once it is
        // listed.
        playable(clip);
        start();
        option("a.mp4", 2);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.new_name)).setText(" clip ");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(clip.exists());
        assertFalse(a.exists());
        // position throws when the name is missing, so this line is itself the check.
        position("clip.mp4");

        option("b.mp4", 2);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.new_name)).setText("clip");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ignored", ShadowToast.getTextOfLatestToast());
        assertTrue(b.exists() && clip.exists());
    }

    @Test
    public void tabsOpenTheAudioAndImagesScreens() {
        start();
        activity.findViewById(R.id.audio_tab).performClick();
        assertEquals(Download_Audio_Activity.class.getName(), next().getComponent().getClassName());
        activity.findViewById(R.id.images_tab).performClick();
        assertEquals(Images_Dwnld_Activity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void backOpensMainLayoutAndClosesThisScreen() {
        start();
        activity.onBackPressed();
        assertEquals(Main_Layout.class.getName(), next().getComponent().getClassName());
        // isFinishing shows the activity called finish after starting Main_Layout.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerShowsOnlyOnceAnAdHasLoaded() {
        start();
        AdView adView = activity.findViewById(R.id.adView);
        assertEquals(View.GONE, adView.getVisibility());
        // The AdView here never loads an ad by itself, so the test delivers the load event through
        // the listener.
        adView.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, adView.getVisibility());
    }

    @Test
    public void refreshRebindsTheCurrentFilesWithoutRereadingTheFolder() throws IOException {
        start();
        ListAdapter before = list.getAdapter();
        write("b.mp4", 10);
        // refresh builds a new adapter but keeps the files read at start, so b.mp4 is not counted.
        activity.refresh();
        assertNotSame(before, list.getAdapter());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void recycledRowShowsItsNewFileAndLeavesOtherRowsAlone() throws IOException {
        write("b.mp4", 10);
        write("c.mp4", 10);
        start();
        String second = text(row(1), R.id.video_title);
        String third = text(row(2), R.id.video_title);
        View row0 = row(0);
        View row1 = row(1);
        // Passing row0 as convertView makes the adapter reuse it; row0 must then show the third
        // file while row1 keeps its own, so rows share no state.
        list.getAdapter().getView(2, row0, list);
        assertEquals(third, text(row0, R.id.video_title));
        assertEquals(second, text(row1, R.id.video_title));
    }

    @Test
    public void sizeTextsFollowTheirComments() {
        assertEquals("0.50 Kb", Audio_Download_Adpater.getStringSizeLengthFile(512));
        assertEquals("1.50 Mb", Audio_Download_Adpater.getStringSizeLengthFile(1572864));
        // 2147483648 = 2 × 1024³ bytes, shown as "2.00 Gb".
        assertEquals("2.00 Gb", Audio_Download_Adpater.getStringSizeLengthFile(2147483648L));
        // 1 << 40 bytes lies past the Gb range and gives an empty string.
        assertEquals("", Audio_Download_Adpater.getStringSizeLengthFile(1L << 40));

        start();
        Audio_Download_Adpater adapter = (Audio_Download_Adpater) list.getAdapter();
        // The instance method uses uppercase units with no space, and zero gives an empty string.
        assertEquals("", adapter.size(0));
        assertEquals("500.00B", adapter.size(500));
        assertEquals("2.00KB", adapter.size(2048));
        assertEquals("1.00MB", adapter.size(1572864));
        // 3L << 30 = 3 × 1024³ bytes, shown as "3.00GB".
        assertEquals("3.00GB", adapter.size(3L << 30));
    }
}
