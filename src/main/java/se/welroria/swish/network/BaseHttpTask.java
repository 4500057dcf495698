/*
 * Base for the app's HTTP tasks. performRequest connects to the URL given as its first argument,
 * and for HTTPS it uses an SSL context built from a bundled BKS trust store plus a verifier
 * limited to fixed hosts. It adds session, device and caller headers, can send a JSON body by
 * POST, and copies the response into the caller's stream while publishing progress. Failures do
 * not throw: the method returns false and records a local error in result, which subclasses check
 * in onPostExecute. The SSL context and verifier are static and shared by all tasks; the context
 * is built in the static block and rebuilt whenever a request finds it missing.
 */
package se.welroria.swish.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.dialog.ErrorDialog;
import se.welroria.swish.utils.NetworkUtils;
import se.welroria.swish.utils.StringUtils;

public abstract class BaseHttpTask extends AsyncTask<Object, Object, Object>
{
	protected static SSLContext    sslContext;
	static HostnameVerifier        hostnameVerifier;

	static
	{
		loadTrustStore();
	}

	/**
	 * Error state for this task: performRequest records local errors and the HTTP code here, and
	 * subclasses check its active flag.
	 */
	public ErrorDialog result = new ErrorDialog();

	/**
	 * Set these before executing: usePost selects POST, and only a non-empty requestBody is sent,
	 * as UTF-8 JSON; a null or empty body sends a POST with no body.
	 */
	public boolean                    usePost     = false;
	public String    requestBody = null;
	/**
	 * HTTP status of the last request; it is reset to 0 at the start and stays 0 if no response
	 * arrives.
	 */
	public int responseCode                       = 0;

	/**
	 * HMAC-SHA1 over deviceId + seed + timestamp, keyed with the deviceId bytes in the platform
	 * default charset, then encoded by StringUtils.encode. Returns null if the MAC cannot be
	 * built.
	 */
	private static String signRequest(final String deviceId, final String seed, final long timestamp)
	{
		String hash = null;
		// Example: deviceId abc, seed t and timestamp 42 sign the text abct42.
		final String sg = deviceId + seed + timestamp;
		// This line sits outside the try, so a null or empty deviceId throws here;
		// buildSessionHeaders catches that and then sends no session headers.
		final SecretKeySpec keySpec = new SecretKeySpec(deviceId.getBytes(), "HmacSHA1");
		try
		{
			final Mac hasher = Mac.getInstance("HmacSHA1");
			hasher.init(keySpec);

			final byte[] bytes = hasher.doFinal(sg.getBytes());

			hash = StringUtils.encode(bytes);

		} catch (final NoSuchAlgorithmException | InvalidKeyException | IllegalStateException ignored)
		{
		}

		return hash;
	}

	/**
	 * Runs the trust store load again, replacing the shared SSL context when
	 * SSLContext.getInstance succeeds.
	 */
	public static void ensureInitialized()
	{
		loadTrustStore();
	}

	private static void addDefaultHeaders(final HttpURLConnection req)
	{
		try
		{
			// A null map from a failed buildDefaultHeaders adds nothing, and the request still
			// goes out.
			final HashMap<String, String> headers = buildDefaultHeaders();
			if (headers != null)
			{
				final Iterator<String> keys = headers.keySet().iterator();
				while (keys.hasNext())
				{
					final String key = keys.next();
					final String value = headers.get(key);
					req.addRequestProperty(key, value);
				}
			}
		} catch (final Exception ignored)
		{
		}
	}

	private static void addHeaders(final Map<String, String> headers, final HttpURLConnection req)
	{
		if (headers != null)
		{
			final Set<Map.Entry<String, String>> h = headers.entrySet();
			for (final Map.Entry<String, String> pairs : h)
			{
				try
				{
					// Each header is added on its own, so one bad entry does not stop the rest.
					req.addRequestProperty(pairs.getKey(), pairs.getValue());
				} catch (final Exception ignored)
				{
				}
			}
		}
	}

	/**
	 * Returns null if any step fails, for example when package info is missing, so a request gets
	 * either all device headers or none.
	 */
	public static HashMap<String, String> buildDefaultHeaders()
	{
		HashMap<String, String> res = null;

		try
		{
			// The model name is URL-encoded before it is cut to 30 characters, so the limit counts
			// encoded characters.
			String append = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
			if (append.length() > 30)
			{
				append = append.substring(0, 30);
			}

			res = new HashMap<>();
			res.put("deviceModel", append);
			res.put("deviceManufacturer", URLEncoder.encode(android.os.Build.MANUFACTURER, "UTF-8"));
			res.put("deviceOs", "android");
			res.put("deviceOsVersion", URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8"));

			final Context ct = MobilePaymentsApp.getAppContext();
			final PackageManager pm = ct.getPackageManager();
			final String packageName = ct.getPackageName();
			final PackageInfo pi = pm.getPackageInfo(packageName, 0);

			res.put("clientVersion", pi.versionName);
			res.put("Accept-Language", MobilePaymentsApp.getInstance().locale);
		} catch (final Exception ignored)
		{
			res = null;
		}

		return res;

	}

	private static void addSessionHeaders(final HttpURLConnection req)
	{
		try
		{
			final HashMap<String, String> headers = buildSessionHeaders();
			if (headers != null)
			{
				final Iterator<String> keys = headers.keySet().iterator();
				while (keys.hasNext())
				{
					final String key = keys.next();
					final String value = headers.get(key);
					req.addRequestProperty(key, value);
				}
			}
		} catch (final Exception ignored)
		{
		}
	}

	/**
	 * Built fresh for each request: hash and clientTime come from the same Unix time in seconds,
	 * and hash also covers deviceId and the activation token.
	 */
	public static HashMap<String, String> buildSessionHeaders()
	{
		HashMap<String, String> res = null;

		try
		{
			final MobilePaymentsApp apiApp = MobilePaymentsApp.getInstance();

			final Calendar cal = new GregorianCalendar();
			final long unixTime = cal.getTimeInMillis() / 1000;
			final String value = Long.toString(unixTime);

			res = new HashMap<>();
			res.put("hash", signRequest(apiApp.deviceId, apiApp.activationToken, unixTime));
			res.put("installationId", apiApp.activationToken);
			res.put("clientTime", value);
		} catch (final Exception ignored)
		{
			res = null;
		}

		return res;

	}

	/**
	 * Every exception is swallowed, so a failed load shows only as a null or uninitialised
	 * sslContext; requests then fail when they ask it for a socket factory.
	 */
	private static void loadTrustStore()
	{
		try
		{
			final KeyStore keyStore = KeyStore.getInstance("BKS");
			final InputStream keyStoreStream = CertificateLoader.openCertificate();
			try
			{
				keyStore.load(keyStoreStream, "<KEYSTORE_PASSWORD>".toCharArray());
			} catch (final Exception ignored)
			{
			} finally
			{
				// The resource stream is closed even when the load fails.
				keyStoreStream.close();
			}

			final TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
			tmf.init(keyStore);

			try
			{
				sslContext = SSLContext.getInstance("TLS");
			} catch (final Exception ignored)
			{
			}
			if (sslContext != null)
			{
				sslContext.init(null, tmf.getTrustManagers(), null);
			}
		} catch (final Exception ignored)
		{
		}
	}

	/**
	 * Returns true only when the network is available, no exception occurs and the status is below
	 * 400. requests[0] must be the URL string and requests[1] a header map or null, and any body
	 * read, including an error body, goes to responseStream.
	 */
	protected final boolean performRequest(final OutputStream responseStream, final Object... requests)
	{
		// Retries the trust store load when an earlier attempt left no context.
		if (sslContext == null)
		{
			loadTrustStore();
		}
		MobilePaymentsApp.getAppContext();
		boolean status = false;
		responseCode = 0;

		status = NetworkUtils.isNetworkAvailable();
		if (status)
		{
			HttpURLConnection conn = null;
			try
			{
				// The URL is first argument
				final String url = (String) requests[0];

				conn = (HttpURLConnection) new URL(url).openConnection();

				// A plain http URL skips the custom socket factory and verifier; an HTTPS URL with
				// no context throws here, and the request fails.
				if (url.startsWith("https"))
				{
					final HttpsURLConnection secConn = (HttpsURLConnection) conn;
					secConn.setSSLSocketFactory(sslContext.getSocketFactory());
					// The verifier is created on first use and then shared by all tasks.
					if (hostnameVerifier == null)
					{
						hostnameVerifier = new ServerHostnameVerifier();
					}
					secConn.setHostnameVerifier(hostnameVerifier);
				}

				final Map<String, String> headers = (Map<String, String>) requests[1];
				if (usePost)
				{
					conn.setRequestMethod("POST");
					if (requestBody != null)
					{
						// The JSON headers and output mode are set only for a non-empty body, and
						// before connect, because output cannot be enabled after connecting.
						if (requestBody.length() > 0)
						{
							conn.setRequestProperty("Content-Type", "application/json");
							conn.setRequestProperty("Accept", "application/json");
							conn.setUseCaches(false);
							conn.setDoOutput(true);
						}
					}
				} else
				{
					conn.setRequestMethod("GET");
					conn.addRequestProperty("Connection", "close");
				}

				// Only add these headers when not in activation phase
				if (!url.contains("activation/") && !url.contains("/activationResult/"))
				{
					addSessionHeaders(conn);
				}

				addDefaultHeaders(conn);
				// Caller headers come last and are added rather than set, so a repeated name sends
				// both values.
				addHeaders(headers, conn);

				// Execute calls for activation and payment allow five minutes (300000 ms) each to
				// connect and to read; every other call allows 32 seconds.
				if (url.contains("/executeactivation") || url.contains("/executepayment") || url.contains("paymentrequest/ecom/execute"))
				{
					conn.setConnectTimeout(5 * 60 * 1000);
					conn.setReadTimeout(5 * 60 * 1000);
				} else
				{
					conn.setConnectTimeout(32 * 1000);
					conn.setReadTimeout(32 * 1000);
				}

				conn.connect();

				if (usePost)
				{
					if (requestBody != null)
					{
						if (requestBody.length() > 0)
						{
							final byte[] store = requestBody.getBytes("UTF-8");
							final OutputStream post = conn.getOutputStream();
							post.write(store);
							post.close();
						}
					}
				}

				responseCode = conn.getResponseCode();
				InputStream connstream;
				// A code of 400 or above reads the error stream, marks failure and keeps the code
				// in result.resultCode, yet the body is still copied out.
				if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST)
				{
					connstream = conn.getInputStream();
				} else
				{
					connstream = conn.getErrorStream();
					status = false;
					result.setLocalError(0, ErrorDialog.ERROR_CLIENT_REQUEST_FAILED);
					result.resultCode = responseCode;
				}

				// Fire off a status update
				final int max = conn.getContentLength();

				int val = 0;
				final byte[] data = new byte[1024];
				publishProgress(new int[][] { { max, 0 } });

				int read;
				while ((read = connstream.read(data)) > 0)
				{
					responseStream.write(data, 0, read);
					val += read;
					publishProgress(new int[][] { { max, val } });
				}

			} catch (final IOException ex)
			{
				status = false;
				final String msg = ex.getMessage();
				// An SSL "Connection reset by peer" on a URL containing validation,
				// initiatepayment or paymenthistory is reported as a lost connection; any other IO
				// failure is reported as a failed request.
				if (ex instanceof javax.net.ssl.SSLException && (msg != null && msg.contains("Connection reset by peer")))
				{
					final URL url = conn.getURL();
					String str = url.toString().toLowerCase();
					boolean hasPayKeys = (str.contains("validation"));
					if (!hasPayKeys)
					{
						str = url.toString().toLowerCase();
						hasPayKeys = (str.contains("initiatepayment"));
					}
					if (!hasPayKeys)
					{
						str = url.toString().toLowerCase();
						hasPayKeys = (str.contains("paymenthistory"));
					}

					if (hasPayKeys)
					{
						result.setLocalError(0, ErrorDialog.ERROR_CLIENT_LOST_CONNECTION);
					} else
					{
						result.setLocalError(0, ErrorDialog.ERROR_CLIENT_REQUEST_FAILED);
					}
				} else
				{
					result.setLocalError(0, ErrorDialog.ERROR_CLIENT_REQUEST_FAILED);
				}

				if (ex instanceof SocketTimeoutException)
				{
					result.resultCode = 0;
				}

				if (conn != null)
				{
					try
					{
						// Asking for the response message can fail too, and that again records a
						// failed request.
						conn.getResponseMessage();
					} catch (final IOException ignored)
					{
						result.setLocalError(0, ErrorDialog.ERROR_CLIENT_REQUEST_FAILED);
					}
				}

			} catch (final Exception ignored)
			{

				status = false;
				result.setLocalError(0, ErrorDialog.ERROR_CLIENT_REQUEST_FAILED);
			}

			try
			{
				// conn is still null if the URL could not be read or opened; the exception thrown
				// here is swallowed.
				conn.disconnect();
			} catch (final Exception ignored)
			{
			}
		} else
		{
			// With no network, the method returns false without opening a connection.
			result.setLocalError(0, ErrorDialog.ERROR_CLIENT_REQUEST_FAILED);
		}

		return status;
	}
}
