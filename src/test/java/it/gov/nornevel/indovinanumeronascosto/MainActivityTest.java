/*
 * Robolectric tests drive the number-guessing activity through its views. Each test gets a freshly
 * launched activity, presses the restart and guess buttons, types numbers into the input field,
 * and checks the bound, attempt and record labels along with the latest toast. Tests read the
 * hidden number straight from the activity so that guesses can land just above or below it. The
 * record test relaunches the activity to check that the best attempt count persists in record.txt
 * in the app's files directory.
 */
package it.gov.nornevel.indovinanumeronascosto;

import static org.junit.Assert.*;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit creates a new instance for each test method, so this initializer gives every test its
     * own launched activity.
     */
    MainActivity a = launch();

    static MainActivity launch() {
        // setup() takes the activity through creation to resume, so the views and the launch toast
        // exist before any assertion.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    void guess(String n) {
        ((TextView) a.findViewById(R.id.etNumero)).setText(n);
        a.findViewById(R.id.btnIndovina).performClick();
    }

    /** Starts a round and wins it with one miss first: two attempts. */
    void winInTwo() {
        a.findViewById(R.id.btnRestart).performClick();
        // One above the hidden number is always a miss. If the number is 500, 501 uses attempt 1
        // and 500 wins on attempt 2.
        guess("" + (a.nNascosto + 1));
        guess("" + a.nNascosto);
    }

    String recordFile() throws Exception {
        return Files.readString(new File(a.getFilesDir(), "record.txt").toPath());
    }

    /** Open file handles of this process on record.txt. */
    static int openRecordFiles() throws Exception {
        int n = 0;
        // Each entry under /proc/self/fd is a link for one open descriptor of this process. The
        // canonical path resolves it to the file it points at, so this helper works only on
        // Linux-like systems.
        for (File fd : new File("/proc/self/fd").listFiles())
            if (fd.getCanonicalPath().endsWith("record.txt"))
                n++;
        return n;
    }

    void assertIdle(String record) {
        // The idle screen shows bounds 0 and 1000 and an attempt counter of 1, with the input and
        // guess button disabled.
        assertEquals("0", text(R.id.tvMin));
        assertEquals("1000", text(R.id.tvMax));
        assertEquals("1", text(R.id.tvTentativi));
        assertEquals(record, text(R.id.tvRecord));
        assertEquals(a.getString(R.string.lblGioca), text(R.id.btnRestart));
        assertFalse(a.findViewById(R.id.etNumero).isEnabled());
        assertFalse(a.findViewById(R.id.btnIndovina).isEnabled());
    }

    @Test
    public void launchShowsIdleScreenWithoutRecord() {
        assertNotNull(a.getSupportActionBar());
        assertIdle(a.getString(R.string.mNoRecord));
        // The launch toast shows the stored record as read. With no record file it reads
        // "valore=null".
        assertEquals("valore=null", toast());
    }

    @Test
    public void startRoundEnablesGuessing() {
        a.findViewById(R.id.btnRestart).performClick();
        assertTrue(a.findViewById(R.id.etNumero).isEnabled());
        assertTrue(a.findViewById(R.id.btnIndovina).isEnabled());
        assertEquals(a.getString(R.string.lblRestart), text(R.id.btnRestart));
        assertEquals(a.getString(R.string.mStartGame), toast());
        assertTrue(a.nNascosto >= 0 && a.nNascosto <= 1000);
    }

    @Test
    public void guessesNarrowTheBoundsAndCountAttempts() {
        a.findViewById(R.id.btnRestart).performClick();
        int n = a.nNascosto;
        guess("" + (n - 1));
        assertEquals(a.getString(R.string.mStr1) + " " + (n - 1) + " " + a.getString(R.string.mMin), toast());
        assertEquals("" + (n - 1), text(R.id.tvMin));
        assertEquals("2", text(R.id.tvTentativi));
        // Each counted guess clears the input field.
        assertEquals("", text(R.id.etNumero));
        guess("" + (n + 1));
        assertEquals(a.getString(R.string.mStr1) + " " + (n + 1) + " " + a.getString(R.string.mMag), toast());
        assertEquals("" + (n + 1), text(R.id.tvMax));
        assertEquals("3", text(R.id.tvTentativi));
        // Empty input gives an error toast and costs no attempt, so the counter stays at 3.
        guess("");
        assertEquals(a.getString(R.string.mErrore), toast());
        assertEquals("3", text(R.id.tvTentativi));
        // A guess beyond a bound already shown leaves that bound.
        guess("" + (n - 2));
        guess("" + (n + 2));
        assertEquals("" + (n - 1), text(R.id.tvMin));
        assertEquals("" + (n + 1), text(R.id.tvMax));
    }

    @Test
    public void winSetsRecordThatTheNextLaunchKeeps() throws Exception {
        winInTwo();
        String won = a.getString(R.string.mIndov1) + " 2 " + a.getString(R.string.mIndov2);
        assertTrue(ShadowToast.showedToast(won));
        assertTrue(ShadowToast.getLatestToast().getView() instanceof ImageView);
        assertEquals("2", recordFile());
        assertIdle("2");

        a = launch();
        // Reading the record during relaunch must leave no handle on record.txt open.
        assertEquals(0, openRecordFiles());
        assertIdle("2");
        assertEquals("valore=2", toast());
        // A tie is no new record: the win's text is the last toast, with no image after it.
        winInTwo();
        assertEquals(won, toast());
        assertEquals("2", text(R.id.tvRecord));
        assertEquals("2", recordFile());
    }
}
