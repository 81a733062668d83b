/*
 * Connects the game to Google Play Games Services: it initializes the SDK, signs the player in
 * (silently first, then interactively), submits and shows leaderboard scores, and saves or loads
 * one cloud snapshot holding the serialized game state. A successful sign-in creates the
 * leaderboard and snapshot clients that the later calls use, and a failed silent sign-in drops
 * them. Saving stores the caller's bytes, opens the snapshot by name, writes and commits it, with
 * a busy flag allowing one save at a time. Loading opens the snapshot and parses it with razobr
 * into static shadow fields, then sets needToLoadFromGPGS. The caller applies those fields with
 * loadSuda, which runs slit, or drops them with loadCancel; syncGPGSstate tracks whether a load is
 * in flight.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Registers itself in setup as an activity listener, so pause and resume events reach
 * onActivityEvent.
 */
public class GPGS implements Utils.ActivityEventListener {
	private static final String TAG = "GPGS";
	/**
	 * With this false, debugPrint returns at once, so every debugPrint call is silent; Log calls
	 * and the System.out lines in razobr and slit still print.
	 */
	private static final boolean needLog = false;

	private static final int STATE_NONE = 0;
	private static final int STATE_IN_SYNC = 1;
	private static final int STATE_READY = 2;
	/**
	 * Public and static so other code can read it; STATE_IN_SYNC makes a second loadFromSnapshot
	 * return at once until one of the load paths sets STATE_READY.
	 */
	public static int syncGPGSstate = STATE_NONE;

	GamesSignInClient gamesSignInClient;
	private LeaderboardsClient mLeaderboardsClient;
	/**
	 * Null until a sign-in succeeds, and set back to null by onDisconnected.
	 */
	private SnapshotsClient mSnapshotsClient = null;

	/**
	 * Request codes: the load and save ones are passed as requestCode to
	 * processOpenDataOrConflict, and RC_UNUSED goes to startActivityForResult for the leaderboard
	 * screens.
	 */
	private static final int RC_LOAD_SNAPSHOT = 9005;
	private static final int RC_SAVE_SNAPSHOT = 9004;
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_UNUSED = 5001;
	/**
	 * Static record of why sign-in was started; posleConnect reads it after a successful sign-in
	 * and then resets it to FOR_NONE.
	 */
	private static int signFor;

	//----------------------------------------------------------
	private static final String[] LIDER_NAME = {
			"CgkIgqSJ3Y0ZEAIQAQ"
	};
	//---------------------------------------------------------- GPGS ----------------------------------------------------------

	private static void debugPrint(String str) {
		if (!needLog) return;
		System.out.println("(" + System.currentTimeMillis() + ") [" + TAG + "] " + str);
	}

	public static final boolean needGPGSsave = false;
	private static final int FOR_NONE = 0;
	public static final int FOR_LOGIN = 1;
	public static final int FOR_LIDER = 2;

	//============================================================================

	@Override
	public void onActivityEvent(int id) {
		debugPrint("(HCSDK) onActivityEvent<" + id + ">");
		if (id == 2) {
			// pause
			debugPrint("onPause()");
			// Remembers when the app went to the background so the resume branch can measure the
			// gap.
			biloTime = System.currentTimeMillis();
		} else if (id == 3) {
			// resume: re-check sign-in after more than 10 minutes in background
			debugPrint("onResume()");
			// Example: paused at T and resumed at T + 11 minutes gives 660000 ms > 600000 ms, so a
			// silent sign-in runs; a zero biloTime means no pause was recorded and skips the
			// check.
			if (biloTime != 0 && (System.currentTimeMillis() - biloTime > 10 * 60 * 1000)) {
				signInSilently(FOR_NONE);
			}
			// Cleared so a later resume with no pause in between cannot trigger another sign-in.
			biloTime = 0;
		}
	}//onActivityEvent

	//-------------------------------------------------------------------

	private static long biloTime = 0;
	/**
	 * Static, so every instance shares it; only the two sign-in callbacks change it.
	 */
	private static boolean isSignedIn__ = false;

	public boolean isSignedIn() {
		return isSignedIn__;
	}

	public GPGS() {
		debugPrint("GPGS()");
		setup();
	}

	private void setup() {
		try {
			// The SDK is initialized before any PlayGames client is requested; if either call
			// throws, the exception is printed and gamesSignInClient stays null.
			PlayGamesSdk.initialize(AppCtrl.context);
			gamesSignInClient = PlayGames.getGamesSignInClient(AppCtrl.context);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when initialization failed, so pause and resume events are still received.
		Utils.addActivityStatusListener(this);
	}

	//-------------------------------------------------------------------

	public void signInSilently(int forWhat) {
		debugPrint("signInSilently() forWhat = " + forWhat);
		// Stored before the asynchronous check so the callback and posleConnect can see the
		// purpose.
		signFor = forWhat;
		gamesSignInClient.isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
					// A failed task counts as not authenticated, and getResult is reached only
					// after isSuccessful is true.
					boolean isAuthenticated =
							(isAuthenticatedTask.isSuccessful() &&
									isAuthenticatedTask.getResult().isAuthenticated());

					if (isAuthenticated) {
						isSignedIn__ = true;
						debugPrint("signInSilently(): success <" + signFor + ">");
						// Clients are created only after authentication, here and in
						// startSignInIntent.
						mLeaderboardsClient = PlayGames.getLeaderboardsClient(AppCtrl.context);
						mSnapshotsClient = PlayGames.getSnapshotsClient(AppCtrl.context);
						debugPrint("onConnected() --->>  isSignedIn() = <" + isSignedIn() + ">");
						posleConnect();
					} else {
						isSignedIn__ = false;
						debugPrint("signInSilently(): failure");
						onDisconnected();
						// The same purpose is passed on, so a FOR_LIDER request still opens the
						// leaderboard once the interactive sign-in succeeds.
						startSignInIntent(signFor);
					}
				}
		);
	}//signInSilently

	//-------------------------------------------------------------------

	public void posleConnect() {
		debugPrint("posleConnect()");
		// Only FOR_LIDER triggers an action, and it always opens leaderboard index 0; FOR_LOGIN
		// and FOR_NONE just finish the connection.
		if (signFor == FOR_LIDER) {
			showLeaderboard(0);
		}
		// Reset so a later reconnect, such as the one after a long pause, does not open the
		// leaderboard again.
		signFor = FOR_NONE;
	}

	//-------------------------------------------------------------------

	private void startSignInIntent(int forWhat) {
		debugPrint("startSignInIntent() " + forWhat);
		signFor = forWhat;
		// Interactive sign-in; failure here only clears the flag and starts no new attempt, so the
		// silent and interactive paths do not loop.
		gamesSignInClient.signIn().addOnCompleteListener(task -> {
					boolean isAuthenticated1 =
							(task.isSuccessful() && task.getResult().isAuthenticated());
					if (isAuthenticated1) {
						isSignedIn__ = true;
						debugPrint("signInSilently(): success <" + signFor + ">");
						mLeaderboardsClient = PlayGames.getLeaderboardsClient(AppCtrl.context);
						mSnapshotsClient = PlayGames.getSnapshotsClient(AppCtrl.context);
						debugPrint("onConnected() --->>  isSignedIn() = <" + isSignedIn() + ">");
						posleConnect();
					} else {
						isSignedIn__ = false;
					}
				}
		);
	}

	//-------------------------------------------------------------------

	private void checkIfAutomaticallySignedIn() {
		gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				task.getResult().isAuthenticated();
			}
		});
	}

	//-------------------------------------------------------------------

	public void showLeaderboard(int nomLider) {
		debugPrint("showLeaderboard(int " + nomLider + ")");
		// When signed out, the leaderboard opens only after sign-in, through posleConnect with
		// index 0.
		if (!isSignedIn()) {
			signInSilently(FOR_LIDER);
		} else {
			// Sends the stored record from the GPGS_RECORD property first; the default 0 means
			// nothing is sent.
			int recData = HCLib.getGlobalProperty("GPGS_RECORD", 0);
			if (recData > 0)
				sendScores(0, recData);
			try {
				// An index beyond LIDER_NAME, which holds one entry, throws inside the try, and
				// the catch clears signFor.
				mLeaderboardsClient
						.getLeaderboardIntent(LIDER_NAME[nomLider])
						.addOnSuccessListener(new OnSuccessListener<Intent>() {
							@Override
							public void onSuccess(Intent intent) {
								AppCtrl.context.startActivityForResult(intent, RC_UNUSED);
							}
						})
						.addOnFailureListener(new OnFailureListener() {
							@Override
							public void onFailure(Exception exception) {
								debugPrint("showLeaderboard() onFailure  " + exception);
							}
						});
			} catch (Exception e) {
				debugPrint("showLeaderboard() catch  " + e);
				signFor = FOR_NONE;
			}
		}
	}

	//-------------------------------------------------------------------

	public void ShowLeaderboardsRequested() {
		try {
			// When signed out, mLeaderboardsClient is null and this throws; the catch then signs
			// in with FOR_LIDER, after which posleConnect opens the single leaderboard rather than
			// the full list.
			mLeaderboardsClient.getAllLeaderboardsIntent()
					.addOnSuccessListener(new OnSuccessListener<Intent>() {
						@Override
						public void onSuccess(Intent intent) {
							AppCtrl.context.startActivityForResult(intent, RC_UNUSED);
						}
					})
					.addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(Exception exception) {
							debugPrint("ShowLeaderboardsRequested onFailure  " + exception);
						}
					});
		} catch (Exception e) {
			debugPrint("ShowLeaderboardsRequested catch  " + e);
			signInSilently(FOR_LIDER);
		}
	}

	//-------------------------------------------------------------------

	public void sendScores(int nomLider, int value) {
		debugPrint("sendScores(" + nomLider + ", " + value + ")");
		// Scores sent while signed out are dropped, not queued; showLeaderboard resends the
		// GPGS_RECORD value later.
		if (!isSignedIn()) {
			debugPrint("sendScores(): !isSignedIn() --> return");
			return;
		}

		// Zero and negative values are ignored.
		if (value > 0) {
			try {
				debugPrint("sendScores(): mLeaderboardsClient == null <" + (mLeaderboardsClient == null) + ">  LIDER_NAME[nomLider] = <" + LIDER_NAME[nomLider] + ">  score = <" + value + ">");
				// The task returned by submitScore is not observed, so only a synchronous
				// exception reaches the catch.
				mLeaderboardsClient.submitScore(LIDER_NAME[nomLider], value);
			} catch (Exception e) {
				debugPrint("sendScores(): catch " + e);
			}
		}
	}//sendScores

	//-------------------------------------------------------------------


	private void onDisconnected() {
		// Client references are dropped on failed sign-in. A later successful sign-in recreates
		// both clients.
		debugPrint("onDisconnected()");
		// Any snapshot or leaderboard call made before the next successful sign-in finds null
		// clients.
		mLeaderboardsClient = null;
		mSnapshotsClient = null;
	}

	//------------------------------------------------------------------------------------------
	//--------------------------------------------------------------------- snapshot -----------
	//------------------------------------------------------------------------------------------

	static final String filename = "SAVED_F_TEST";
	/**
	 * Status stays 0 for exceptions that are not ApiException; logging uses Log.i and ignores
	 * needLog.
	 */
	private void handleException(Exception e, String details) {
		int status = 0;
		if (e instanceof ApiException) {
			ApiException apiException = (ApiException) e;
			status = apiException.getStatusCode();
		}
		String errorString = "<" + details + "> <" + status + "> <" + e + ">";
		Log.i(TAG, "!!! err<<" + errorString);
	}

	// on conflict the more recently modified snapshot wins
	Snapshot processOpenDataOrConflict(
			int requestCode,
			SnapshotsClient.DataOrConflict<Snapshot> result,
			int retryCount) {
		// Without a conflict the opened snapshot is returned as is.
		if (!result.isConflict()) {
			return result.getData();
		}

		try {
			SnapshotsClient.SnapshotConflict conflict = result.getConflict();
			Snapshot snapshot = conflict.getSnapshot();
			Snapshot conflictSnapshot = conflict.getConflictingSnapshot();

			// Example: tsA = 1000 and tsB = 2000 returns the conflicting snapshot; equal
			// timestamps keep the first one.
			long tsA = snapshot.getMetadata().getLastModifiedTimestamp();
			long tsB = conflictSnapshot.getMetadata().getLastModifiedTimestamp();

			if (tsA < tsB) {
				return conflictSnapshot;
			} else {
				return snapshot;
			}
		} catch (Exception ignored) {
			// Any exception yields null, which both callers treat as nothing to read or write.
			return null;
		}
	}

	/**
	 * Waits for the SnapshotCoordinator to report the file closed, then opens the snapshot, either
	 * from the given metadata or by the fixed filename.
	 */
	private Task<SnapshotsClient.DataOrConflict<Snapshot>> waitForClosedAndOpen(
			final SnapshotMetadata metadata, final boolean errNo) {
		// Metadata is used only when it is non-null and has a unique name; saveGameGPGS passes
		// null, so saves always open by filename.
		final boolean useMetadata = metadata != null && metadata.getUniqueName() != null;
		return SnapshotCoordinator.getInstance()
				.waitForClosed(filename)
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						handleException(e, "There was a problem waiting for the file to close!");
					}
				})
				.continueWithTask(
						new Continuation<Result, Task<SnapshotsClient.DataOrConflict<Snapshot>>>() {
							@Override
							public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(
									Task<Result> task) throws Exception {
								Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask = useMetadata ? SnapshotCoordinator.getInstance().open(
										mSnapshotsClient, metadata) : SnapshotCoordinator.getInstance().open(
										mSnapshotsClient, filename, true);

								return openTask
										.addOnFailureListener(new OnFailureListener() {
											@Override
											public void onFailure(Exception e) {
												handleException(
														e,
														useMetadata ? "error_opening_metadata" : "error_opening_filename");
											}
										});
							}
						});
	}

	//-------------------------------------------------------------------
	//-------------------------------------------------------------------
	//-------------------------------------------------------------------

	public void loadFromSnapshot(SnapshotMetadata metadata) {
		debugPrint("loadFromSnapshot !!! syncGPGSstate = " + syncGPGSstate);
		// Blocks a second load while one is in flight; every completion path below sets
		// STATE_READY.
		if (syncGPGSstate == STATE_IN_SYNC)
			return;
		syncGPGSstate = STATE_IN_SYNC;
		debugPrint("loadFromSnapshot !!! syncGPGSstate = " + syncGPGSstate);

		waitForClosedAndOpen(metadata, true)
				.addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
					@Override
					public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> result) {
						// The request code and retry count are passed through to the conflict
						// handler.
						Snapshot snapshot = processOpenDataOrConflict(
								RC_LOAD_SNAPSHOT, result, 0);

						// Nothing usable was opened, so the load ends with no pending data.
						if (snapshot == null) {
							debugPrint("loadFromSnapshot !!! (snapshot == null) syncGPGSstate = STATE_READY; !!!");
							syncGPGSstate = STATE_READY;
							needToLoadFromGPGS = false;
						} else {
							try {
								// readSavedGamefromGPGS sets STATE_READY itself and sets
								// needToLoadFromGPGS from the parse result.
								readSavedGamefromGPGS(snapshot);
							} catch (IOException e) {
								debugPrint("loadFromSnapshot !!! (IOException) syncGPGSstate = STATE_READY; !!!");
								syncGPGSstate = STATE_READY;
								needToLoadFromGPGS = false;
							}
						}

						// The snapshot was opened only to read, so it is discarded and closed
						// instead of committed; a failure here also releases the sync state.
						SnapshotCoordinator.getInstance()
								.discardAndClose(mSnapshotsClient, snapshot, true)
								.addOnFailureListener(new OnFailureListener() {
									@Override
									public void onFailure(Exception e) {
										handleException(
												e,
												"There was a problem discarding the snapshot!");
										debugPrint("loadFromSnapshot !!! (onFailure) syncGPGSstate = STATE_READY; !!!");
										syncGPGSstate = STATE_READY;
									}
								});
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						// Opening failed, so the load ends with no pending data.
						debugPrint("loadFromSnapshot !!! (open onFailure) syncGPGSstate = STATE_READY; !!!");
						syncGPGSstate = STATE_READY;
						needToLoadFromGPGS = false;
					}
				});
	}

	//-------------------------------------------------------------------
	private static byte[] GPGSloadData = null;
	/**
	 * True only after razobr parses a snapshot; loadSuda and loadCancel both clear it.
	 */
	public static boolean needToLoadFromGPGS = false;
	private void readSavedGamefromGPGS(Snapshot snapshot) throws IOException {
	    debugPrint("readSavedGame");
		// Cleared first so a failed read leaves no pending flag or bytes from an earlier load.
		needToLoadFromGPGS = false;
		GPGSloadData = null;
		try {
			GPGSloadData = snapshot.getSnapshotContents().readFully();
			// The parse result decides whether parsed data waits for loadSuda.
			needToLoadFromGPGS = razobr(GPGSloadData);
			debugPrint("readSavedGame  needToLoadFromGPGS = " + needToLoadFromGPGS);
	        debugPrint("readSavedGame  syncGPGSstate = STATE_READY; !!!");
			syncGPGSstate = STATE_READY;
		} catch (IOException e) {
			debugPrint("readSavedGame !!! (IOException) syncGPGSstate = STATE_READY; !!!");
			syncGPGSstate = STATE_READY;
			needToLoadFromGPGS = false;
			Log.e(TAG, "!!! Error while reading Snapshot.", e);
		}
	}


	//-------------------------------------------------------------------
	//-------------------------------------------------------------------
	//-------------------------------------------------------------------

	private static byte[] GPGSsavedData = null;
	/**
	 * Volatile busy flag: set by saveGameGPGS before the asynchronous save starts and cleared on
	 * each completion path below.
	 */
	private static volatile boolean inAsyProc = false;
	void saveSnapshotGame(SnapshotMetadata metadata) {
		waitForClosedAndOpen(metadata, true)
				.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
					@Override
					public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
						try {
							// getResult throws when the open task failed; the Throwable catch
							// below then clears the busy flag and marks the file closed.
							SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
							Snapshot snapshot = processOpenDataOrConflict(
									RC_SAVE_SNAPSHOT, result, 0);

							// Nothing was opened, so the coordinator is told the file is closed;
							// otherwise the next waitForClosed could wait on it.
							if (snapshot == null) {
								inAsyProc = false;
								SnapshotCoordinator.getInstance().setClosed(filename);
							} else {
								writeSnapshotGame(snapshot)
										.addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
											@Override
											public void onComplete(Task<SnapshotMetadata> task) {
												// Cleared whether the commit succeeded or not, so a
												// failed save does not block later ones.
												inAsyProc = false;
												if (!task.isSuccessful()) {
													handleException(task.getException(), "write_snapshot_game_error");
												}
											}
										});
							}
						} catch (Throwable e) {
							inAsyProc = false;
							SnapshotCoordinator.getInstance().setClosed(filename);
						}
					}
				});
	}

	//-------------------------------------------------------------------

	private Task<SnapshotMetadata> writeSnapshotGame(Snapshot snapshot) {
		// GPGSsavedData was set by saveGameGPGS just before this save started.
		debugPrint("writeSnapshot GPGSsavedData.length = " + GPGSsavedData.length);
		snapshot.getSnapshotContents().writeBytes(GPGSsavedData);
		// The description holds the current time from the default toString of Date.
		String desc = "Modified data at: " + Calendar.getInstance().getTime();
		SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
				.setDescription(desc)
				.build();
		// Commits the written bytes and closes through the coordinator, which tracks the open and
		// closed state of the file.
		return SnapshotCoordinator.getInstance()
				.commitAndClose(mSnapshotsClient, snapshot, metadataChange);
	}

	//------------------------------------------------------------------------------------------
	//------------------------------------------------------------------------------------------
	//------------------------------------------------------------------------------------------

	public static int CP_Max_Level_ = 0;
	/**
	 * The trailing-underscore fields hold what razobr read from a snapshot until slit copies them
	 * into the matching game fields.
	 */
	private static boolean needADMOB_ = true;
	private static int moneyGameProf_ = 0;
	private static boolean CP_kupiliOtklRec_ = false;
	private static byte[] accessNK_;
	private static int cardAnimal_ = -1;
	private static long time_;
	private static int scores_;
	private static int CP_kolOtprav_;
	private static int CP_kolOtpravNoLimit_;
	private static int CP_boosterTime_;
	private static boolean CP_needVIPless_;
	private static int CP_EN_lastDay_ = 0;
	private static boolean CP_EN_rolikBil_ = false;
	private static int CP_EN_kletkaDoZ_ = 0;
	private static int CP_LA_ve0kol_ = 0;
	private static int CP_LA_ve1kol_ = 0;
	private static int CP_LA_ve2kol_ = 0;
	private static int CP_levelsZaZo_ = 0;
	private static boolean CP_kupiliZaZo_ = false;
	private static int CP_rndZaZo_ = 0;
	/**
	 * Fixed at 30 entries to match the 30-character strings that sobrat writes and razobr reads.
	 */
	private static boolean[] CP_zabraliPlat_ = new boolean[30];
	private static boolean[] CP_zabraliBez_ = new boolean[30];
	private static boolean CP_pAnDa_ = false;
	private static byte[] levelState_;
	private static int[] levelScore_;
	private static byte[] awardGame_;
	private static byte[] lessons_;
	private static byte[] chooseNK_;
	private static int bankGame_ = 0;
	private static int moneyGame_ = 0;
	private static int[] infoLevel_;
	/**
	 * Ten rows; razobr replaces each row with the array it reads.
	 */
	private static byte[][] shopInfo_ = new byte[10][3];
	private static int[] fullStatistic_;
	private static int scoresNoLimit_ = 0;
	private static int[] currentInfoLevel_;
	private static int[] currentBear_;
	private static int[] shopNolimit_;

	//-------------------------------------------------------------------
	//-------------------------------------------------------------------
	//-------------------------------------------------------------------
	//-------------------------------------------------------------------

	static final int saveVersion = 1;
	/**
	 * Header values read back by razobr: the save version and the date string written by sobrat.
	 */
	public static int fromVersion = 0;
	public static String kada = "";

	// serializes the game state in the order read back by razobr()
	static byte[] sobrat() {
		debugPrint("!!!  savedata_toByteArray() ------------------------");
		int i;
		DataBuffer db = new DataBuffer(2000);
		// Header first: an int version, then the date as dd.MM.yyyy, formatted with Locale.US so
		// the digits do not depend on the device locale.
		db.write(saveVersion);
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
		db.write(sdf.format(new Date()));

		// The write order below must match razobr read for read; inserting, removing or reordering
		// a field breaks parsing of existing saves.
		db.write(game.CP_Max_Level);
		// Booleans are written as a byte of 1 or 0, except CP_EN_rolikBil, which is written
		// directly and read back with readBoolean.
		db.write((byte) (game.needADMOB ? 1 : 0));
		db.write(game.moneyGameProf);
		db.write((byte) (game.CP_kupiliOtklRec ? 1 : 0));

		db.write(game.accessNK);
		db.write(game.CP_cardAnimal);
		db.write(game.CP_time);
		db.write(game.CP_scores);
		db.write(game.CP_kolOtprav);
		db.write(game.CP_kolOtpravNoLimit);
		db.write(game.CP_boosterTime);
		db.write((byte) (game.CP_needVIPless ? 1 : 0));

		db.write(game.CP_EN_lastDay);
		db.write(game.CP_EN_rolikBil);
		db.write(game.CP_EN_kletkaDoZ);

		db.write(game.CP_LA_ve0kol);
		db.write(game.CP_LA_ve1kol);
		db.write(game.CP_LA_ve2kol);

		db.write(game.CP_levelsZaZo);
		db.write((byte) (game.CP_kupiliZaZo ? 1 : 0));
		db.write(game.CP_rndZaZo);

		String s = "";
		// Example: if only entries 0 and 1 are true, the string is "11" followed by 28 zeros.
		for (i = 0; i < 30; i++)
			s += (game.CP_zabraliPlat[i] ? "1" : "0");
		db.write(s);

		s = "";
		for (i = 0; i < 30; i++)
			s += (game.CP_zabraliBez[i] ? "1" : "0");
		db.write(s);

		db.write((byte) (game.CP_pAnDa ? 1 : 0));

		db.write(game.levelState);
		db.write(game.levelScore);
		db.write(game.awardGame);
		db.write(game.lessons);
		db.write(game.chooseNK);
		db.write(game.bankGame);
		db.write(game.moneyGame);
		db.write(game.infoLevel);
		// Each of the 10 shopInfo rows is written as a separate array, matching the loop in
		// razobr.
		for (i = 0; i < 10; i++)
			db.write(game.shopInfo[i]);
		db.write(game.fullStatistic);
		db.write(game.scoresNoLimit);
		db.write(game.currentInfoLevel);
		db.write(game.currentBear);
		db.write(game.shopNolimit);

		byte[] data = db.getData();
		return data;
	}

	/**
	 * Returns false on any exception; fields read before the failure keep their new values, so a
	 * failed parse can leave the shadow fields half updated.
	 */
	static boolean razobr(byte[] data) {
		try {
			int i;
			DataBuffer db = new DataBuffer(data);

			// Read as int because sobrat writes saveVersion as an int.
			fromVersion = db.readInt();
			kada = db.readString();
			CP_Max_Level_ = db.readInt();
			needADMOB_ = (db.readByte() == 1);
			moneyGameProf_ = db.readInt();
			CP_kupiliOtklRec_ = (db.readByte() == 1);

			accessNK_ = db.readArray();
			cardAnimal_ = db.readInt();
			// readLong matches the type of CP_time written by sobrat.
			time_ = db.readLong();
			scores_ = db.readInt();
			CP_kolOtprav_ = db.readInt();
			CP_kolOtpravNoLimit_ = db.readInt();
			CP_boosterTime_ = db.readInt();
			CP_needVIPless_ = (db.readByte() == 1);

			CP_EN_lastDay_ = db.readInt();
			CP_EN_rolikBil_ = db.readBoolean();
			CP_EN_kletkaDoZ_ = db.readInt();

			CP_LA_ve0kol_ = db.readInt();
			CP_LA_ve1kol_ = db.readInt();
			CP_LA_ve2kol_ = db.readInt();

			CP_levelsZaZo_ = db.readInt();
			CP_kupiliZaZo_ = (db.readByte() == 1);
			CP_rndZaZo_ = db.readInt();

			String s = db.readString();
			// Only the first 30 characters count, and only "1" means true; a string shorter than
			// 30 makes every flag false.
			if (s.length() >= 30)
				for (i = 0; i < 30; i++)
					CP_zabraliPlat_[i] = s.substring(i, i + 1).equalsIgnoreCase("1");
			else
				for (i = 0; i < 30; i++)
					CP_zabraliPlat_[i] = false;

			s = db.readString();
			if (s.length() >= 30)
				for (i = 0; i < 30; i++)
					CP_zabraliBez_[i] = s.substring(i, i + 1).equalsIgnoreCase("1");
			else
				for (i = 0; i < 30; i++)
					CP_zabraliBez_[i] = false;

			CP_pAnDa_ = (db.readByte() == 1);

			byte[] ba;
			// Fixed at 72 entries: a shorter saved array leaves the rest zero, and a longer one
			// throws, so razobr returns false.
			levelState_ = new byte[72];
			ba = db.readArray();
			for (i = 0; i < ba.length; i++)
				levelState_[i] = ba[i];

			// Same 72-entry rule as levelState_.
			levelScore_ = new int[72];
			int[] ia;
			ia = db.readIntArray();
			for (i = 0; i < ia.length; i++)
				levelScore_[i] = ia[i];

			awardGame_ = db.readArray();
			lessons_ = db.readArray();
			chooseNK_ = db.readArray();
			bankGame_ = db.readInt();
			moneyGame_ = db.readInt();
			infoLevel_ = db.readIntArray();
			// Reads 10 rows in the order sobrat wrote them.
			for (i = 0; i < 10; i++)
				shopInfo_[i] = db.readArray();
			fullStatistic_ = db.readIntArray();
			scoresNoLimit_ = db.readInt();
			currentInfoLevel_ = db.readIntArray();
			currentBear_ = db.readIntArray();
			shopNolimit_ = db.readIntArray();
		} catch (Exception e) {
			System.out.println("!!! prochitali ploho");
			e.printStackTrace();
			return false;
		}
		System.out.println("!!! prochitali horo");
		return true;
	}

	// merges the state read by razobr() into the running game
	static void slit() {
		int i, j;
		System.out.println("!!! slit()");
		try {
			// Most fields are overwritten with the cloud value; the purchase-like flags below are
			// merged instead.
			game.CP_Max_Level = CP_Max_Level_;
			game.isOpenNolimit = game.isOpenNoLimitMode();
			// needADMOB stays true only if both sides are true, while CP_kupiliOtklRec,
			// CP_kupiliZaZo and CP_pAnDa are OR-ed: local false and cloud true gives true.
			game.needADMOB = (game.needADMOB && needADMOB_);
			game.moneyGameProf = moneyGameProf_;
			game.CP_kupiliOtklRec = (game.CP_kupiliOtklRec || CP_kupiliOtklRec_);

			// Copies into the existing game arrays using the cloud length; a cloud array longer
			// than the game's throws, and the catch stops the merge with the earlier fields
			// already changed.
			for (i = 0; i < accessNK_.length; i++)
				game.accessNK[i] = accessNK_[i];
			game.CP_cardAnimal = cardAnimal_;
			game.CP_time = time_;
			game.CP_scores = scores_;
			game.CP_kolOtprav = CP_kolOtprav_;
			game.CP_kolOtpravNoLimit = CP_kolOtpravNoLimit_;
			game.CP_boosterTime = CP_boosterTime_;
			game.CP_needVIPless = CP_needVIPless_;

			game.CP_EN_lastDay = CP_EN_lastDay_;
			game.CP_EN_rolikBil = CP_EN_rolikBil_;
			game.CP_EN_kletkaDoZ = CP_EN_kletkaDoZ_;

			game.CP_LA_ve0kol = CP_LA_ve0kol_;
			game.CP_LA_ve1kol = CP_LA_ve1kol_;
			game.CP_LA_ve2kol = CP_LA_ve2kol_;

			game.CP_levelsZaZo = CP_levelsZaZo_;
			game.CP_kupiliZaZo = (game.CP_kupiliZaZo || CP_kupiliZaZo_);
			game.CP_rndZaZo = CP_rndZaZo_;
			for (i = 0; i < 30; i++) {
				game.CP_zabraliPlat[i] = CP_zabraliPlat_[i];
				game.CP_zabraliBez[i] = CP_zabraliBez_[i];
			}
			game.CP_pAnDa = (game.CP_pAnDa || CP_pAnDa_);
			for (i = 0; i < levelState_.length; i++)
				game.levelState[i] = levelState_[i];

			for (i = 0; i < levelScore_.length; i++)
				game.levelScore[i] = levelScore_[i];
			for (i = 0; i < awardGame_.length; i++)
				game.awardGame[i] = awardGame_[i];

			for (i = 0; i < lessons_.length; i++)
				game.lessons[i] = lessons_[i];

			for (i = 0; i < chooseNK_.length; i++)
				game.chooseNK[i] = chooseNK_[i];

			game.bankGame = bankGame_;
			game.moneyGame = moneyGame_;

			// infoLevel is reallocated when the lengths differ, so its size follows the cloud
			// data.
			if (game.infoLevel.length != infoLevel_.length)
				game.infoLevel = new int[infoLevel_.length];
			for (i = 0; i < infoLevel_.length; i++)
				game.infoLevel[i] = infoLevel_[i];

			for (i = 0; i < 10; i++)
				for (j = 0; j < shopInfo_[i].length; j++)
					game.shopInfo[i][j] = shopInfo_[i][j];

			for (i = 0; i < fullStatistic_.length; i++)
				game.fullStatistic[i] = fullStatistic_[i];

			game.scoresNoLimit = scoresNoLimit_;

			// A null cloud array sets the game array to null; otherwise it is resized when needed
			// and copied.
			if (currentInfoLevel_ == null)
				game.currentInfoLevel = null;
			else {
				if (game.currentInfoLevel == null || game.currentInfoLevel.length != currentInfoLevel_.length)
					game.currentInfoLevel = new int[currentInfoLevel_.length];
				for (i = 0; i < currentInfoLevel_.length; i++)
					game.currentInfoLevel[i] = currentInfoLevel_[i];
			}

			if (currentBear_ == null)
				game.currentBear = null;
			else {
				if (game.currentBear == null || game.currentBear.length != currentBear_.length)
					game.currentBear = new int[currentBear_.length];
				for (i = 0; i < currentBear_.length; i++)
					game.currentBear[i] = currentBear_[i];
			}

			if (shopNolimit_ == null)
				game.shopNolimit = null;
			else {
				if (game.shopNolimit == null || game.shopNolimit.length != shopNolimit_.length)
					game.shopNolimit = new int[shopNolimit_.length];
				for (i = 0; i < shopNolimit_.length; i++)
					game.shopNolimit[i] = shopNolimit_[i];
			}

			// Both are cleared after the merge; nothing in this method rebuilds them.
			game.gameData = null;
			game.gameDataNolimit = null;
		} catch (Exception e) {
			System.out.println("!!! slit ploho");
			e.printStackTrace();
		}
		System.out.println("!!! slit() --->");
	}


	public void loadTuda() {
    }

	//-------------------------------------------------------------------

	public void loadSuda() {
		// Applies the parsed cloud state, releases the sync state, opens the game map and clears
		// the pending flag.
		slit();
		debugPrint("process !!! (zalili iz GPGS) syncGPGSstate = STATE_READY; !!!");
		syncGPGSstate = STATE_READY;
		gameMIDlet.Game.startGameMap();
		needToLoadFromGPGS = false;
	}

	//-------------------------------------------------------------------

	public void loadCancel() {
		// Drops the pending load; the shadow fields stay as they are until the next razobr
		// overwrites them.
		needToLoadFromGPGS = false;
		syncGPGSstate = STATE_READY;

	}

	//-------------------------------------------------------------------

	public boolean needLoadFromKosmos() {
		return false;

	}

	//-------------------------------------------------------------------

	public void saveGameGPGS(byte[] data) {
		// Allows one save at a time; calls made while a save is in flight are dropped, not queued.
		if (inAsyProc) {
			debugPrint(" kopirovat nizia inAsyProc = " + inAsyProc);
			return;
		}
		// Null or empty data is never saved.
		if (data == null || data.length <= 0) {
			debugPrint(" kopirovat netu");
			return;
		}
		// Set before the asynchronous work starts, so a second call arriving now returns at once.
		inAsyProc = true;
		debugPrint(" inAsyProc = " + inAsyProc);
		// Only the array reference is stored, so changes to the caller's array before writeBytes
		// runs end up in the saved snapshot.
		GPGSsavedData = data;
		try {
			// Null metadata makes waitForClosedAndOpen open the snapshot by the fixed filename.
			saveSnapshotGame(null);
		} catch (Exception e) {
			// A synchronous failure clears the busy flag here, since no completion listener will
			// run.
			inAsyProc = false;
            debugPrint("  7777777777777777777777  " + e);
			debugPrint(" inAsyProc = " + inAsyProc);
			e.printStackTrace();
		}
	}//saveGameGPGS

}//class
