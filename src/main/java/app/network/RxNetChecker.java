/*
 * Measures latency to a host and port through repeated HTTP requests and broadcasts rolling
 * averages. start2 starts a runner thread that calls measureLatency every 200 ms plus the request
 * time; each result is posted to the main thread and stored as a transfer and node sample pair in
 * a queue capped at MAX_SAMPLES. startBroadcasting runs a second loop that once a second posts
 * computeAverages to the main thread and sends the result as an Intent. setTarget must be called
 * before measuring because the request URL is built from host, port and sni; stop ends both loops.
 */
package app.network;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class RxNetChecker
{
	public static final String ACTION = "_RX_protected_rx.android.intent.action.RxNetCheck";

	/**
	 * Window size: measureLatency evicts the oldest pair beyond this, and computeAverages trims
	 * extremes only once this many are held.
	 */
	public static final int MAX_SAMPLES = 20;
	public static final String TAG  = "OoOOO0oO0o";
	public int port;
	public               String    host;
	public               String    sni;
	/**
	 * Work posted here runs on the main thread, where both sample insertion and averaging happen.
	 */
	public               Handler   handler  = new Handler(Looper.getMainLooper());
	public static        RxNetChecker INSTANCE = new RxNetChecker();
	/**
	 * Starts out unstarted; start2 replaces it with a new runner using the same interval, since a
	 * Thread can be started only once.
	 */
	public PeriodicRunner timer = new PeriodicRunner(200);
	/**
	 * Each pair comes from one request, with the transfer sample first and the node sample second;
	 * the oldest pair is at the head.
	 */
	public Queue<Pair<LatencySample, LatencySample>> samples = new LinkedList<>();

	public static RxNetChecker getInstance()
	{
		return INSTANCE;
	}
	public boolean logEnabled = false;

	public boolean running = false;

	/**
	 * Receivers read the transfer average from extra x and the node average from extra y.
	 */
	public final void broadcast2(Context context, Point point)
	{
		Intent intent = new Intent(ACTION);
		intent.putExtra("x", point.x);
		intent.putExtra("y", point.y);
		context.sendBroadcast(intent);
	}

	public void setTarget(String host, int port, String sni)
	{
		this.host = host;
		this.port = port;
		this.sni = sni;
	}

	/**
	 * Collects both latencies from every pair, sorts each list and averages them, rounding up.
	 * Example: twenty transfer values 10 through 29 lose 10 and 29, leaving a mean of 19.5, which
	 * is returned as 20. With fewer than twenty samples nothing is trimmed, and with none both
	 * averages are 0.
	 */
	public synchronized Point computeAverages()
	{
		final ArrayList<Integer> transferLatencies=new ArrayList<>();
		final ArrayList<Integer> nodeLatencies=new ArrayList<>();
		for(Pair<LatencySample, LatencySample> sample : samples) {
			transferLatencies.add(LatencySample.getLatency(sample.first));
			nodeLatencies.add(LatencySample.getLatency(sample.second));
		}
		Collections.sort(transferLatencies);
		Collections.sort(nodeLatencies);
		// once the window is full, drop the lowest and the highest value
		if (transferLatencies.size() >= MAX_SAMPLES){
			transferLatencies.remove(0);
			transferLatencies.remove(transferLatencies.size()-1);
		}
		if (nodeLatencies.size() >= MAX_SAMPLES){
			nodeLatencies.remove(0);
			nodeLatencies.remove(nodeLatencies.size()-1);
		}
		final int averageTransfer = (int) Math.ceil(transferLatencies.stream().collect(Collectors.averagingInt(i -> i)));
		final int averageNode = (int) Math.ceil(nodeLatencies.stream().collect(Collectors.averagingInt(i -> i)));
		return new Point(averageTransfer, averageNode);
	}

	/**
	 * The loop only posts work; averaging and the broadcast happen on the main thread roughly once
	 * a second until stop clears running.
	 */
	public void startBroadcasting(Context context) {
		running=true;
		Executors.newSingleThreadExecutor().execute(() -> {
			RxNetChecker rx = this;
			while(rx.running) {
				rx.handler.post(() -> {
							final Point averages = computeAverages();
							broadcast2(context, averages);
							if (logEnabled)
								Log.e(TAG, String.format("[client --> transfer: %d] [client --> node: %d]", averages.x, averages.y));
						}
				);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}
	public class PeriodicRunner extends Thread
	{
		public Runnable task;
		public Boolean running = false;
		public int     intervalMs ;

		public PeriodicRunner(int intervalMs)
		{
			this.intervalMs = intervalMs;
		}

		public static Boolean isRunning(PeriodicRunner runner)
		{
			return runner.running;
		}

		public void setTask(Runnable runnable)
		{
			this.task = runnable;
		}

		public synchronized void cancel()
		{
			this.running = false;
		}

		@Override
		public void run()
		{
			// The task runs synchronously, so the period is the task time plus intervalMs; a
			// request taking 80 ms gives about 280 ms between starts.
			while (running)
			{
				try
				{
					if (task != null)
					{
						this.task.run();
					}
					sleep(intervalMs);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		@Override
		public synchronized void start()
		{
			// Set before the thread starts so that run sees true on its first check.
			this.running = true;
			super.start();
		}
	}

	public final void measureLatency() {
		// Blocks the runner thread for the whole request; because the callback fires even on
		// failure, a failed request still records a sample with its elapsed time.
		HttpPinger.fetch(String.format("http://%s:%d/x?sni=%s", host, port, sni), (b, t) -> {
			handler.post(() -> {
						// the body holds a delay in seconds, added to the round trip in ms; an
						// empty or unreadable body adds none
						double offsetMs = 0;
						try {
							if (!TextUtils.isEmpty(b.toString()))
								offsetMs = Double.parseDouble(b.toString());
						} catch (Throwable e) {
							e.printStackTrace();
						}
						synchronized (samples) {
							final LatencySample sampleTransfer = new LatencySample(LatencySample.SampleNames.TRANSFER, String.format("%s:%d", host, port), t);
							// Example: a body of 0.25 with a 30 ms round trip gives 250 + 30 = 280
							// ms for the node sample, while the transfer sample keeps 30.
							final LatencySample sampleNode = new LatencySample(LatencySample.SampleNames.NODE, sni, (int) (Math.ceil(offsetMs * 1000) + t));
							// Evicting before adding keeps the queue at MAX_SAMPLES pairs or
							// fewer.
							if (samples.size() >= MAX_SAMPLES)
								samples.poll();
							samples.offer(new Pair<>(sampleTransfer, sampleNode));
						}
					}
			);
		});
	}

	/**
	 * Clears both loop flags; the runner exits only after its current task and sleep finish.
	 */
	public void stop()
	{
		if (PeriodicRunner.isRunning(timer))
			timer.cancel();
		if (running)
			running = false;
	}

	public void start2() {
		// Does nothing while the runner is active, so repeated calls do not start extra request
		// loops.
		if (!PeriodicRunner.isRunning(timer)) {
			timer = new PeriodicRunner(timer.intervalMs);
			timer.setTask(this::measureLatency);
			timer.start();
		}
	}

	public class LatencySample {
		public String type;
		public String address;
		public int latency;
		public static int getLatency(LatencySample instance)	{
			return instance.latency;
		}

		public LatencySample(String type, String address, int latency) {
			this.type = type;
			this.address = address;
			this.latency = latency;
		}

		@Override
		public String toString() {
			// Prints as the type followed by the latency, for example "node: 280".
			return String.format("%s: %d", type, latency);
		}

		public class SampleNames {
			public static final String TRANSFER = "transfer";
			public static final String NODE = "node";
		}
	}
}
