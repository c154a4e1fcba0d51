/*
 * Restarts the app in two steps. createIntent records the calling process ID in an intent for this
 * activity. onCreate then kills that process, starts MainActivity in a new task, finishes, and
 * kills its own process.
 */
package com.prirolia.waochi.waochi5th;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RestartActivity extends Activity {
	public static final String EXTRA_MAIN_PID = "RestartActivity.main_pid";

	@NonNull
	public static Intent createIntent(@NonNull Context context) {
		final Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), RestartActivity.class.getName());
		// NEW_TASK lets the intent be started from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_MAIN_PID, Process.myPid());
		return intent;
	}

	/** 現在生きているプロセスをkillしてから新しく起動 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		// Without the extra, pid falls back to -1.
		final int pid = intent.getIntExtra(EXTRA_MAIN_PID, -1);
		Process.killProcess(pid);
		// restart main process
		final Context context = getApplicationContext();
		final Intent newIntent = new Intent(Intent.ACTION_MAIN);
		newIntent.setClassName(context.getPackageName(), MainActivity.class.getName());
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Starting from the application context needs the NEW_TASK flag set above.
		context.startActivity(newIntent);

		finish();
		// Ends this process after launching, so only the newly started MainActivity remains.
		Process.killProcess(Process.myPid());
	}

}
