/*
 * Uploads stored analytics events and feedback records on one background thread. A flag for each
 * kind makes a second request of that kind a no-op while one is scheduled or running. The caller
 * clears the flag before submitting the work. The worker sets it again by posting message 18 or 19
 * to uploadHandler, so the flag is restored on that handler's thread. Both uploads also require
 * f.x(context) to be true.
 */
package com.tellerio.push.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cocos.push.service.f;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AnalyticsUploader
{
  /**
   * True means no upload of this kind is scheduled; both flags start true.
   */
  private static boolean canUploadEvents = true;
  private static boolean canUploadFeedback = true;
  private static ExecutorService executor;
  // Re-enables the matching upload once the worker has finished
  private static Handler uploadHandler = new Handler()
  {
    public void handleMessage(Message message)
    {
      super.handleMessage(message);
      // 18 and 19 must match the values the two workers post.
      if (message.what == 18)
        canUploadEvents = true;
      else if (message.what == 19)
        canUploadFeedback = true;
    }
  };

  private static void execute(Runnable runnable)
  {
    // Created on first use; with its single thread, every upload runs one after another in
    // submission order.
    if (executor == null)
      executor = Executors.newSingleThreadExecutor();
    executor.execute(runnable);
  }

  static void uploadEvents(final Context context)
  {
    // When either condition fails the request is ignored, not deferred.
    if (f.x(context) && canUploadEvents)
    {
      canUploadEvents = false;
      execute(new Runnable()
      {
        public void run()
        {
          List<String> events = e.a().a(context);
          // A null or empty list skips the network call but still reaches the flag reset below.
          if (events != null && events.size() > 0)
          {
            com.tellerio.push.b.a result = f.a("http://t.push-service.example/p", a.a(events), "");
            if (result.a())
            {
              d.a("Upload event sucess.");
              e.a().a(context, true);
            }
            else
            {
              d.a("Upload event error. " + result.b().a());
              e.a().b(context);
            }
          }
          // Runs after success, failure or an empty list; if run throws before this point, the
          // flag stays false and later calls are ignored.
          uploadHandler.sendEmptyMessage(18);
        }
      });
    }
  }

  public static void uploadFeedback(final Context context)
  {
    if (f.x(context) && canUploadFeedback)
    {
      canUploadFeedback = false;
      execute(new Runnable()
      {
        public void run()
        {
          ArrayList<String> pending = com.tellerio.push.a.b.a().a(context);
          if (pending == null || pending.size() == 0)
          {
            // The early return must also post 19, otherwise feedback uploads would stay blocked.
            uploadHandler.sendEmptyMessage(19);
            return;
          }
          // Entries come in pairs: message id followed by its payload
          int count = pending.size() / 2;
          for (int j = 0; j < count; j++)
          {
            String msgId = pending.get(j * 2);
            String payload = com.tellerio.push.a.a.a(pending.get(j * 2 + 1));
            // An empty payload skips the upload, and that message id is not passed on.
            if (!TextUtils.isEmpty(payload))
            {
              com.tellerio.push.b.a result = f.b("http://push.push-service.example/api/push_gather", payload, "");
              if (result.a())
              {
                d.a("Upload feedback sucess.");
                // Only ids whose upload succeeded are passed to this call.
                com.tellerio.push.a.b.a().b(context, msgId);
              }
              else
              {
                d.a("Upload feedback error.msgId:" + msgId + "..code:" + result.b().a());
              }
            }
          }
          uploadHandler.sendEmptyMessage(19);
        }
      });
    }
  }
}
