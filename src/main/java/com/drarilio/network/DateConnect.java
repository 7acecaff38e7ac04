/*
 * Queues keyed HTTP fetches and runs them one after another on a single scheduled worker thread.
 * setAll records a key in an ordered list and puts its URL and callback in two maps. startRun
 * schedules InitRunnable, which takes the head key, removes its three entries and passes them to
 * getContentList. That method fetches the URL, parses the body as a JSON object and gives it to
 * the callback's httpResult, or calls httpError with the key on any exception. The loop stops once
 * the list is empty, so keys added after that wait for the next startRun.
 */
package com.drarilio.network;

import android.util.Log;

import com.lorbemex.login.CONST;
import com.lorbemex.login.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DateConnect
{
	public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	private Thread tread;
	private static int treadSleepTime = 1000;
	private ArrayList<String> keyArray = new ArrayList<String>();
	private HashMap<String,String> urlHash = new HashMap<String,String>();
	private HashMap<String,IConnectRequest> requestHash = new HashMap<String,IConnectRequest>();
	private InitRunnable initRunnable =new InitRunnable();
	public DateConnect()
	{
		// the idle pool thread ends, so an instance that is no longer used keeps no thread alive
		((ScheduledThreadPoolExecutor) scheduler).allowCoreThreadTimeOut(true);
	}
	
	/**
	 * Synchronized on the instance, the same lock InitRunnable takes, so the list and both maps
	 * change together.
	 */
	public synchronized void setAll(IConnectRequest request,String key,String url)
	{
		setSchedule(key,url);
		setRequestListener(key, request);
	}
	
	public void startRun()
	{
		// With zero delay the single pool thread starts draining at once, or after a drain already
		// in progress; each extra call queues another pass.
		scheduler.schedule(initRunnable, 0,TimeUnit.MICROSECONDS);
		
	}
	
	public static void setTreadSleep(int sleep)
	{
		treadSleepTime = sleep;
	}
	
	
	public class InitRunnable implements Runnable
	{
		@Override
		public void run() 
		{
			if(CONST.DEBUG)
				Log.w("InitRunnable run","!keyArray.isEmpty()="+!keyArray.isEmpty());
			int k=0;
			if(CONST.DEBUG)
				Log.w("InitRunnable run","keyArray.size()="+keyArray.size());
			// k stays 0, so entries are taken in the order setAll added them.
			while(!keyArray.isEmpty())
			{
				if(CONST.DEBUG)
					Log.w("InitRunnable run","star run index="+k);
				String url, key;
				IConnectRequest request;
				// setAll adds from other threads: the head entry is read and removed under the same lock
				synchronized (DateConnect.this) {
				url = urlHash.get(keyArray.get(k));
				request = requestHash.get(keyArray.get(k));
				key = keyArray.get(k);
				if(CONST.DEBUG)
					Log.w("InitRunnable run","url="+url);
				if(CONST.DEBUG)
					Log.w("InitRunnable run","key="+key);
				//remove url and listener 
				urlHash.remove(keyArray.get(k));
				requestHash.remove(keyArray.get(k));
				keyArray.remove(k);
				}
				
				getContentList(url,request, key);
			}
			
			
		}
		
		/*** 從Internet擷取內容的String */
		private int getContentList(String url,IConnectRequest request,String key)
		{
			try 
			{
				String HttpResult = Utilities.executeHttpRequest(url, 1, 1);
				if(CONST.DEBUG)
					Log.w("DateConnect getContentList", "url="+url);
				if(CONST.DEBUG) 
				{
					Log.w("DateConnect getContentList", "HttpResult="+HttpResult);
				}
				
				// A body that is not a JSON object throws here and is reported through httpError
				// below.
				JSONObject JBHttpResult = new JSONObject(HttpResult);
			
				request.httpResult(JBHttpResult, key);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				request.httpError(key,"請檢查網路連線是否通暢，建議使用Wifi方式連線");
				return -1;
			
			}
			
			return 0;
		}
	}//end InitRunnable class;
	
	private void setSchedule(String key,String url)
	{
		keyArray.add(key);
		urlHash.put(key, url);
	}
	
	private void setRequestListener(String key,IConnectRequest request)
	{
		requestHash.put(key, request);
	}
}
