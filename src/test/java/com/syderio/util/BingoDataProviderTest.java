/*
 * Exercises BingoDataProvider under Robolectric against a freshly set-up HotSlots activity. It
 * covers how a load chooses between the copy in shared preferences and the copy in userData.gg,
 * how saves raise the ver field, how bought SKUs are counted and when the rating dialog shows.
 * Each test builds its own activity, whose setup has already saved data to both places.
 */
package com.syderio.util;

import static com.syderio.util.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dalritix.slotscasinoparty.HotSlots;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BingoDataProviderTest {

	private final HotSlots activity = Robolectric.buildActivity(HotSlots.class).setup().get();
	private final SharedPreferences prefs = activity.getSharedPreferences(BingoDataProvider.SHARED_KEY, 0);

	/**
	 * Decodes with Utils.decode and parses; an unreadable string makes decode return null and the
	 * test fail.
	 */
	private static JSONObject saved(String text) throws Exception {
		return new JSONObject(Utils.decode(text));
	}

	/** Loads from the given copies (null: none) and returns what the load saved to prefs. */
	private JSONObject load(String prefsCopy, String fileCopy) throws Exception {
		// putString with null removes the key, so a null prefsCopy means no prefs copy.
		prefs.edit().putString("data", prefsCopy).commit();
		// The file is deleted first, so only fileCopy, if given, is on disk.
		new File(BingoDataProvider.ROOT_PATH + "userData.gg").delete();
		if (fileCopy != null) {
			BingoDataProvider.saveDataToFile(fileCopy);
		}
		BingoDataProvider.loadData();
		return saved(prefs.getString("data", null));
	}

	@Test
	public void initSavesTheSameEncodedDataToPrefsAndFile() throws Exception {
		String prefsCopy = prefs.getString("data", null);

		assertEquals(prefsCopy, BingoDataProvider.loadDataFromFile());
		assertTrue(saved(prefsCopy).getInt("ver") > 1);
	}

	@Test
	public void loadKeepsTheHigherVersionAndEverySaveRaisesIt() throws Exception {
		String prefs5 = Utils.encode("{\"ver\":5,\"from\":\"prefs\"}");
		// The higher ver wins: the file at 7 beats prefs at 5.
		assertEquals("file", load(prefs5, Utils.encode("{\"ver\":7,\"from\":\"file\"}")).getString("from"));
		// On a tie the prefs copy is kept, and the save made by the load raises ver from 5 to 6.
		JSONObject tie = load(prefs5, Utils.encode("{\"ver\":5,\"from\":\"file\"}"));
		assertEquals("prefs", tie.getString("from"));
		assertEquals(6, tie.getInt("ver"));
		// A prefs string that fails decoding is ignored, so the file copy is used even at a low
		// ver.
		assertEquals("file", load("not saved data", Utils.encode("{\"ver\":2,\"from\":\"file\"}")).getString("from"));

		// Cutting four characters breaks the encoding; with no file either, the load starts from
		// fresh data, which comes back with ver 2 and no from key.
		JSONObject fresh = load(Utils.encode("{\"ver\":9}").substring(4), null);
		assertEquals(2, fresh.getInt("ver"));
		assertFalse(fresh.has("from"));

		// Each save adds one: 2, then 3, then 4.
		BingoDataProvider.saveData();
		BingoDataProvider.saveData();
		assertEquals(4, saved(prefs.getString("data", null)).getInt("ver"));
	}

	@Test
	public void finishBuyTellsTheEngineAndCountsMappedProductsOnly() throws Exception {
		load(null, null);
		assertNull(BingoDataProvider.getPayStat());
		// Only SKUs in productMap are counted, under their mapped numbers.
		BingoDataProvider.productMap.put("gems_10", 42);
		BingoDataProvider.productMap.put("coins_10", 43);

		BingoDataProvider.finishBuy("unknown");
		assertNull(BingoDataProvider.getPayStat());
		BingoDataProvider.finishBuy("gems_10");
		// The effect shows up later, so the test polls until C.c() ends with ",item=42".
		waitFor("item on the GL thread", () -> C.c().endsWith(",item=42"));
		BingoDataProvider.finishBuy("gems_10");
		BingoDataProvider.finishBuy("coins_10");

		// Counts are keyed by mapped number: 42 bought twice and 43 once, three buys in all; the
		// unknown SKU adds nothing.
		assertEquals(new JSONObject("{\"42\":2,\"43\":1}").toString(), BingoDataProvider.getPayStat());
		assertEquals(3, BingoDataProvider.getPayCount());
	}

	private static AlertDialog requestRating() {
		BingoDataProvider.showRateDlg(1);
		// Idling the main looper runs whatever showRateDlg posted, so the dialog exists before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ratePromptCountsAndShowsUntilRatedOrDeclined() {
		AlertDialog dialog = requestRating();
		assertEquals(activity.getString(R.string.rate_title), shadowOf(dialog).getTitle().toString());
		// The neutral button leaves the prompt flag unset.
		click(dialog, DialogInterface.BUTTON_NEUTRAL);
		assertFalse(BingoDataProvider.isPopedComment());

		click(requestRating(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(BingoDataProvider.isPopedComment());
		// After a decline, a further request shows no new dialog, and the request count stays at 2
		// although rating was asked three times.
		AlertDialog declined = ShadowAlertDialog.getLatestAlertDialog();
		assertSame(declined, requestRating());
		assertEquals(2, BingoDataProvider.getRequestComment());

		// Removing pop_comment lets the prompt show again; the positive button then opens the
		// store page for this package.
		prefs.edit().remove("pop_comment").commit();
		click(requestRating(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(BingoDataProvider.isPopedComment());
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
	}
}
