/*
 * Dismisses BackgroundService's progress dialog when it is showing; dismissProgress posts it to
 * the Login activity's UI thread.
 */
package com.melreTia.services;

class ProgressDismisser implements Runnable {
	final BackgroundService service;

	ProgressDismisser(BackgroundService service) {
		this.service = service;
	}

	public void run() {
		try {
			if (service.progressDialog != null && service.progressDialog.isShowing()) {
				service.progressDialog.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
