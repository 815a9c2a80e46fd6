/*
 * Produces two kinds of output the system shows: a DownloadManager job that fetches an update
 * package, and a status-bar notification built from text, an optional picture and a tap target.
 * downloadUpdate uses the Context kept at construction. showNotification is static and takes its
 * own Context, so it needs no instance. It resolves the picture first, then the tap intent, then
 * the channel and builder, and posts under key, so a later call with the same key replaces the
 * earlier notification.
 */
package com.welrivo.network;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.welrivo.utils.common.BitmapUtils;

/**
 * Status-bar notifications for pushed messages, and the download of an app update.
 */
public class UpdateNotifier
{
	private static final String CHANNEL_ID = "notifications";

	/**
	 * Source of the DownloadManager service, the app label and the external files directory for
	 * downloadUpdate.
	 */
	private final Context context;

	public UpdateNotifier(final Activity activity, final Context context)
	{
		this.context = context;
	}

	/**
	 * Downloads the update in the background through DownloadManager into the app's external
	 * Downloads folder. Its notification stays when done, and tapping it hands the package to the
	 * installer.
	 */
	public void downloadUpdate(final String url)
	{
		final Uri uri = Uri.parse(url);
		// A url without path segments falls back to a fixed name; otherwise the last segment is
		// kept, so a path ending in app-2.apk saves as app-2.apk.
		final String fileName = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "update.apk";
		final DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setMimeType("application/vnd.android.package-archive");
		request.setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// An app-specific external directory, not the shared Downloads folder, so the file belongs
		// to this app.
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
		((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}

	/**
	 * Posts a notification with title and text under the id key. The picture is decoded from
	 * base64Image, else downloaded from imageUrl (a blocking download: call it off the UI thread).
	 * A tap opens openUrl when set, else the app's launch activity with openDialog as the extra
	 * "OPEN_DIALOG". picture, contentIntent and sound stay for the caller, which passes null for
	 * all three.
	 */
	public static void showNotification(final String text, final String openUrl, final String base64Image, final int key, Bitmap picture, PendingIntent contentIntent, final String openDialog, final String imageUrl, final Context context, final Uri sound, final String title)
	{
		// An inline picture wins over imageUrl; when decoding yields null, the url check below
		// still runs.
		if (base64Image != null && base64Image.length() > 0)
		{
			picture = BitmapUtils.decodeBase64Bitmap(base64Image);
		}
		// A non-null picture passed in by the caller is kept unless base64Image replaced it above.
		if (picture == null && imageUrl != null && imageUrl.length() > 0)
		{
			picture = BitmapUtils.downloadBitmap(imageUrl);
		}
		Intent open;
		// An explicit url takes priority: the tap opens it in whatever handles ACTION_VIEW, and
		// openDialog is not attached.
		if (openUrl != null && openUrl.length() > 0)
		{
			open = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
		}
		else
		{
			// getLaunchIntentForPackage returns null when the package has no launcher activity;
			// contentIntent then keeps the caller's value and the notification has no tap action
			// of its own.
			open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if (open != null)
			{
				// CLEAR_TOP with SINGLE_TOP brings a running launch activity forward and delivers
				// the intent through onNewIntent, instead of stacking a second copy.
				open.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				if (openDialog != null && openDialog.length() > 0)
				{
					open.putExtra("OPEN_DIALOG", openDialog);
				}
			}
		}
		if (open != null)
		{
			// key doubles as the request code, so notifications with different keys get separate
			// intents. FLAG_UPDATE_CURRENT replaces the extras of an earlier intent with the same
			// key, and a mutability flag is required on Android 12 and later.
			contentIntent = PendingIntent.getActivity(context, key, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}

		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification.Builder builder;
		// Android 8.0 and later drop notifications without a channel. Creating an existing channel
		// again only refreshes its name, so doing it on every call is harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		}
		else
		{
			builder = new Notification.Builder(context);
		}
		// The launcher icon is the small icon. From Android 8.0 on, sound and vibration come from
		// the channel, not setDefaults.
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(text)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(contentIntent)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		if (picture != null)
		{
			// One bitmap serves as both the collapsed large icon and the expanded big picture.
			builder.setLargeIcon(picture).setStyle(new Notification.BigPictureStyle().bigPicture(picture));
		}
		// Posting with an id that is already showing replaces that notification instead of adding
		// another.
		manager.notify(key, builder.build());
	}
}
