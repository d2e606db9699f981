/*
 * Builds Android intents for a plain email, an email with a text file attached, and an SMS invite,
 * and hands each one to a static delegate that launches it. setDelegate must be called before any
 * open method, since each one calls the shared delegate field directly. The email methods take a
 * title of the form "subject;recipient", split it on ';', and use part 0 as the subject and part 1
 * as the only recipient.
 */
package com.draviren.easylib.modules;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class ELEmailController{
	
	private static ELEmailDelegate delegate;

	public static void openEmailDialog(String emailTitle, String emailbody){
			
		String emailId;
		
		// A title with no ';' gives a one-element array, so splitValues[1] below would throw;
		// "Hi;x" gives subject "Hi" and recipient "x".
		String[] splitValues = emailTitle.split(";"); 
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				
		emailIntent.setType("text/email");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, splitValues[0]);
		emailId = splitValues[1];		
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {emailId});		
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailbody);
		delegate.openEmailDialog(emailIntent);
	}
	
	public static void openEmailDialogWithAttachment(String emailTitle,String emailbody,String attachmentString){
		Log.d("ELEmailController", "openEmailDialogWithAttachment");
		Context ctx = UtilHelper.getApplicationContext();
		File logFile = null;
		try
		{
			// The attachment text is written to a temp file in the app's external cache dir so it
			// can be sent as a file Uri; on any failure the error is logged and logFile stays
			// null.
			logFile = File.createTempFile("logs", ".txt", ctx.getExternalCacheDir());

			FileOutputStream fos = new FileOutputStream(logFile);
			OutputStreamWriter osw = new OutputStreamWriter(fos);
			osw.append(attachmentString);
			osw.close();
			fos.flush();
			fos.close();
		}
		catch (Exception ex)
		{
			Log.d("ELEmailController", "File creation Failed");
		}
		
		String emailId;
		String[] splitValues = emailTitle.split(";"); 
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, splitValues[0]);
		emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(logFile));
		// Grants the receiving app read access to the attached file Uri.
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
		emailId = splitValues[1];		
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {emailId});		
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailbody);
		delegate.openEmailDialogWithAttachment(emailIntent);
	}
	
	public static void openInviteEmailDialog(String emailTitle, String emailbody){
		
		// Only the subject part is used here; the invite intent carries no recipient, so the user
		// picks one in the mail app.
		String[] splitValues = emailTitle.split(";"); 
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		
		emailIntent.setType("text/email");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, splitValues[0]);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailbody);
		delegate.openEmailDialog(emailIntent);
	}
	
	public static void openInviteSmsDialog(String title, String messageBody)
	{
		Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
		smsIntent.putExtra("sms_body", messageBody);
		// The SMS intent is also routed through the delegate's openEmailDialog.
		smsIntent.setType("vnd.android-dir/mms-sms");
		delegate.openEmailDialog(smsIntent);
	}
	
	public static void setDelegate(ELEmailDelegate del){
		delegate = del;
	}
	
}
