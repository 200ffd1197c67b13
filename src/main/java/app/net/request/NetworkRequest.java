/*
 * Holds one queued HTTP request and the state shared by the threads that handle it. Cancellation,
 * the delivered flag, the error listener and the delivery callback are read and written under
 * stateLock, and the response listener is read and written under lock, so callbacks are always
 * invoked after the lock is released. parseNetworkResponse turns raw bytes and headers into
 * decoded text plus an optional cache entry. finish detaches the request from its tracker and,
 * when logging is on, closes its marker log on the main thread. Requests order themselves by
 * sequence.
 */
package app.net.request;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import http.HeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import priority.Priorities;

import support.Helpers;

import transport.CacheEntry;
import transport.DeliveryCallback;
import transport.ErrorListener;
import transport.MarkerTask;
import transport.ParsedResponse;
import transport.RawResponse;
import transport.RequestLog;
import transport.RequestTracker;
import transport.ResponseListener;
import transport.RetrySettings;

public final class NetworkRequest implements Comparable {
   public RequestTracker tracker;
   public DeliveryCallback responseDelivery;
   public Integer sequence;
   /**
    * Created only when RequestLog.enabled holds at construction, and addMarker and finish test the
    * same flag before touching it.
    */
   public final RequestLog markerLog = RequestLog.enabled ? new RequestLog() : null;
   public final Object stateLock = new Object();
   public final boolean checkSignatureMethod;
   public boolean canceled;
   public boolean responseDelivered;
   public boolean retryServerErrors;
   public boolean retryConnectionErrors;
   public CacheEntry cacheEntry;
   public final int method;
   public final String url;
   public ErrorListener errorListener;
   public RetrySettings retryPolicy;
   /**
    * Hash of the URL's host, or 0 when the URL is empty or has no host; describe shows it in hex.
    */
   public final int hostHash;
   public final Object lock;
   public ResponseListener responseListener;

   /**
    * The method is always 0, so getCacheKey returns the bare URL for every request built here.
    */
   public NetworkRequest(String url, ResponseListener listener, ErrorListener errorListener) {
      this.checkSignatureMethod = true;
      int hash = 0;
      this.canceled = false;
      this.responseDelivered = false;
      this.retryServerErrors = false;
      this.retryConnectionErrors = false;
      this.cacheEntry = null;
      this.method = 0;
      this.url = url;
      this.errorListener = errorListener;
      this.retryPolicy = new RetrySettings(2500, 1);
      if (!TextUtils.isEmpty(url)) {
         Uri uri = Uri.parse(url);
         if (uri != null) {
            String host = uri.getHost();
            if (host != null) {
               hash = host.hashCode();
            }
         }
      }

      this.hostHash = hash;
      this.lock = new Object();
      this.responseListener = listener;
   }

   /**
    * Decodes the body with the charset found in the headers, then derives expiry times from the
    * caching headers; the cache entry keeps the raw bytes, not the decoded text.
    */
   public static ParsedResponse parseNetworkResponse(RawResponse response) {
      Map headers = response.headers;
      byte[] data = response.data;
      String parsed;
      try {
         parsed = new String(data, HeaderParser.parseCharset(headers));
      } catch (UnsupportedEncodingException e) {
         // An unsupported charset falls back to the platform default charset instead of failing
         // the parse.
         parsed = new String(data);
      }

      // Read once so that the soft and hard expiry are both measured from the same instant.
      long now = System.currentTimeMillis();
      CacheEntry entry;
      // Builds a cache entry from the caching headers; none when caching is forbidden
      parse: {
         if (headers == null) {
            entry = null;
            break parse;
         }

         String dateHeader = (String) headers.get("Date");
         // A missing Date header leaves serverDate at 0, which turns off the Expires rule further
         // down.
         long serverDate = dateHeader != null ? HeaderParser.parseDate(dateHeader) : 0L;
         String cacheControl = (String) headers.get("Cache-Control");
         long maxAge = 0L;
         boolean mustRevalidate = false;
         long staleWhileRevalidate = 0L;
         boolean hasCacheControl = false;
         if (cacheControl != null) {
            // Tokens are trimmed before matching; a no-cache or no-store token anywhere drops the
            // whole entry, even after other tokens were read.
            String[] tokens = cacheControl.split(",", 0);
            hasCacheControl = true;
            for (int i = 0; i < tokens.length; i++) {
               String token = tokens[i].trim();
               if (token.equals("no-cache") || token.equals("no-store")) {
                  entry = null;
                  break parse;
               }

               if (token.startsWith("max-age=")) {
                  try {
                     // Skips the 8 characters of "max-age="; the value is in seconds, and a later
                     // max-age token overrides an earlier one.
                     maxAge = Long.parseLong(token.substring(8));
                  } catch (Exception e) {
                     // malformed value, keep the previous one
                  }
               } else if (token.startsWith("stale-while-revalidate=")) {
                  try {
                     // Skips the 23 characters of "stale-while-revalidate=".
                     staleWhileRevalidate = Long.parseLong(token.substring(23));
                  } catch (Exception e) {
                     // malformed value, keep the previous one
                  }
               } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                  mustRevalidate = true;
               }
            }
         }

         String expiresHeader = (String) headers.get("Expires");
         long expires = expiresHeader != null ? HeaderParser.parseDate(expiresHeader) : 0L;
         String lastModifiedHeader = (String) headers.get("Last-Modified");
         long lastModified = lastModifiedHeader != null ? HeaderParser.parseDate(lastModifiedHeader) : 0L;
         String etag = (String) headers.get("ETag");
         long softExpire;
         long finalExpire;
         // Example: max-age=60, stale-while-revalidate=30 gives soft now+60000 and hard now+90000
         // ms; with must-revalidate both are now+60000. Cache-Control without max-age makes the
         // entry stale at once, and Expires is then ignored.
         if (hasCacheControl) {
            softExpire = now + maxAge * 1000L;
            if (mustRevalidate) {
               finalExpire = softExpire;
            } else {
               finalExpire = staleWhileRevalidate * 1000L + softExpire;
            }
         } else {
            finalExpire = 0L;
            // The server's Expires-minus-Date span is applied to the local clock, e.g. Date
            // 12:00:00 and Expires 12:05:00 give now+300000 for both; Expires before Date or
            // absent leaves both times at 0.
            if (serverDate > 0L && expires >= serverDate) {
               softExpire = now + (expires - serverDate);
               finalExpire = softExpire;
            } else {
               softExpire = 0L;
            }
         }

         entry = new CacheEntry(0);
         entry.data = data;
         entry.etag = etag;
         entry.softTtl = softExpire;
         entry.ttl = finalExpire;
         entry.serverDate = serverDate;
         entry.lastModified = lastModified;
         entry.responseHeaders = headers;
         entry.allResponseHeaders = response.allHeaders;
      }

      return new ParsedResponse(parsed, entry);
   }

   /**
    * Tags the marker with the calling thread's id so the log shows which thread reached each step.
    */
   public final void addMarker(String tag) {
      if (RequestLog.enabled) {
         long id = Thread.currentThread().getId();
         this.markerLog.add(id, tag);
      }
   }

   /**
    * Cancels first, then clears the listener under lock, so a later deliverResponse finds null and
    * calls nothing.
    */
   public final void clearListener() {
      this.cancel();
      synchronized (this.lock) {
         this.responseListener = null;
      }
   }

   /**
    * Dropping the error listener along with the flag means a cancelled request holds no error
    * callback.
    */
   public final void cancel() {
      synchronized (this.stateLock) {
         this.canceled = true;
         this.errorListener = null;
      }
   }

   @Override
   public final int compareTo(Object other) {
      return this.compareSequence(other);
   }

   /**
    * Orders by ascending sequence; both requests need a sequence set, or unboxing the null Integer
    * throws.
    */
   public final int compareSequence(Object other) {
      NetworkRequest request = (NetworkRequest) other;
      return this.sequence.intValue() - request.sequence.intValue();
   }

   /**
    * The listener is copied under lock and called after the lock is released.
    */
   public final void deliverResponse(Object response) {
      String text = (String) response;
      ResponseListener listener;
      synchronized (this.lock) {
         listener = this.responseListener;
      }

      if (listener != null) {
         listener.onResponse(text);
      }
   }

   /**
    * Removal from the tracker's current set is done while holding that set's monitor.
    */
   public final void finish(String tag) {
      RequestTracker tracker = this.tracker;
      if (tracker != null) {
         synchronized ((Set) tracker.currentRequests) {
            ((Set) tracker.currentRequests).remove(this);
         }

         synchronized ((List) tracker.finishedListeners) {
            Iterator iterator = ((List) tracker.finishedListeners).iterator();
            if (iterator.hasNext()) {
               Helpers.consume(iterator.next());
               throw null;
            }
         }

         tracker.notifyRequestEvent();
      }

      if (RequestLog.enabled) {
         long id = Thread.currentThread().getId();
         // Off the main thread the final marker is handed to a MarkerTask posted on the main
         // looper; on it, the marker is added and the log is closed at once, labelled with
         // describe().
         if (Looper.myLooper() != Looper.getMainLooper()) {
            (new Handler(Looper.getMainLooper())).post(new MarkerTask(this, tag, id, 0));
         } else {
            this.markerLog.add(id, tag);
            this.markerLog.finish(this.describe());
         }
      }
   }

   /**
    * Method 0 or -1 gives the URL alone; any other method is prefixed, e.g. method 1 gives "1-"
    * followed by the URL.
    */
   public final String getCacheKey() {
      String url = this.url;
      int method = this.method;
      return method != 0 && method != -1 ? Integer.toString(method) + "-" + url : url;
   }

   public final boolean isResponseDelivered() {
      synchronized (this.stateLock) {
         return this.responseDelivered;
      }
   }

   public final boolean isCanceled() {
      synchronized (this.stateLock) {
         return this.canceled;
      }
   }

   /**
    * The callback is read under stateLock and called outside it, as in postResponse.
    */
   public final void notifyDeliveryFinished() {
      DeliveryCallback delivery;
      synchronized (this.stateLock) {
         delivery = this.responseDelivery;
      }

      if (delivery != null) {
         delivery.onNoResponse(this);
      }
   }

   public final void postResponse(ParsedResponse response) {
      DeliveryCallback delivery;
      synchronized (this.stateLock) {
         delivery = this.responseDelivery;
      }

      if (delivery != null) {
         delivery.onResponse(this, response);
      }
   }

   /**
    * The event value is not used; only the tracker, when set, is told.
    */
   public final void sendEvent(int event) {
      RequestTracker tracker = this.tracker;
      if (tracker != null) {
         tracker.notifyRequestEvent();
      }
   }

   public final void setResponseDelivery(DeliveryCallback delivery) {
      synchronized (this.stateLock) {
         this.responseDelivery = delivery;
      }
   }

   /**
    * Builds "[X] " for a cancelled request or "[ ] " otherwise, then the URL, the hex host hash,
    * the label for priority 2 and the sequence.
    */
   public final String describe() {
      String hash = "0x" + Integer.toHexString(this.hostHash);
      StringBuilder builder = new StringBuilder();
      builder.append(this.isCanceled() ? "[X] " : "[ ] ");
      Helpers.append(builder, this.url, " ", hash, " ");
      return builder.append(Priorities.label(2)).append(" ").append(this.sequence).toString();
   }

   @Override
   public final String toString() {
      return this.describe();
   }
}
