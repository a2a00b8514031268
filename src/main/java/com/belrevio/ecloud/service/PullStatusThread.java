package com.belrevio.ecloud.service;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.service.aidl.ICommunicationService;

/**
 * Pulls the status of the users last set with SetPullStatus again a minute after it and every
 * minute since, until paused; a new SetPullStatus resumes it.
 */
public class PullStatusThread extends Thread {

	private static final long PERIOD = 60 * 1000;

	private final ICommunicationService service;

	private int type;

	private int[] ids;

	private boolean paused = true;

	private boolean changed;

	public PullStatusThread(ICommunicationService service, ECloudApp app) {
		super("pull-status");
		this.service = service;
		setDaemon(true);
	}

	public synchronized void SetPullStatus(int type, int[] ids) {
		this.type = type;
		this.ids = ids;
		paused = false;
		changed = true;
		notify();
	}

	public synchronized void Pause() {
		paused = true;
	}

	@Override
	public void run() {
		try {
			while (true) {
				int pullType;
				int[] pullIds;
				synchronized (this) {
					changed = false;
					wait(PERIOD);
					if (paused || changed) {
						continue;
					}
					pullType = type;
					pullIds = ids;
				}
				if (ECloudApp.i().isConnect()) {
					service.pullStatus(pullType, pullIds);
				}
			}
		} catch (Exception e) {
			// interrupted or the service is gone: stop pulling
		}
	}
}
