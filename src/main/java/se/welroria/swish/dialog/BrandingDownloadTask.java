/*
 * Handles the branding download response on the UI thread. If the request already failed, it
 * clears the manager's id and version and reports failure. Otherwise it parses the body as JSON
 * and shows any server error as a dialog. On a 200 result it updates the id and version, decodes
 * the Base64 zip, writes it to b.zip in the branding folder and unpacks it there. The listener is
 * called only when the request failed or when a zip field was present.
 */
package se.welroria.swish.dialog;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.network.BytesRequestTask;
import se.welroria.swish.ui.BaseActivity;

public final class BrandingDownloadTask extends BytesRequestTask
{
	final BrandingManager manager;

	private BrandingDownloadTask(final BrandingManager mgr)
	{
		super();
		manager = mgr;
	}

	public BrandingDownloadTask(final BrandingManager mgr, final byte unused)
	{
		this(mgr);
	}

	@Override
	protected final void onPostExecute(final Object responseObject)
	{
		final byte[] response = (byte[]) responseObject;
		// result is the error state that performRequest fills in; when it is active, the response
		// is never read and may be null.
		if (result.active)
		{
			result.setTypeIfUnset(18);
			manager.brandingId = null;
			manager.brandingVersion = null;
			result.copy().reset();
			if (manager.listener != null)
			{
				manager.listener.onComplete(false);
			}
		} else
		{
			final String xml = new String(response);
			String status = "";
			final BrandingXmlHandler parsed = new BrandingXmlHandler(manager);
			try
			{
				// Any parse failure leaves status empty and the parsed fields null, so the 200
				// branch below is skipped.
				final Map<String, String> map = MobilePaymentsApp.parseJson(xml);
				status = MobilePaymentsApp.getResultString(map);

				BaseActivity.errorDialog.setServerError(18, map);
				parsed.result = status;
				// nullToEmpty turns a missing value or the text "null" into an empty string, which
				// the length checks below treat as absent.
				parsed.brandingId = BrandingManager.nullToEmpty(map.get("brandingid"));
				parsed.brandingVersion = BrandingManager.nullToEmpty(map.get("brandingversion"));
				parsed.zipFile = BrandingManager.nullToEmpty(map.get("zipfile"));

			} catch (final Exception ignored)
			{
			}

			if (BaseActivity.errorDialog.active)
			{
				if (BaseActivity.errorDialog.getServerCode().equalsIgnoreCase("ACMT06"))
				{
					BaseActivity.errorDialog.reset();
				}
				BaseActivity.errorDialog.show(MobilePaymentsApp.getBaseAppContext());
			} else
			{
				if (status.equalsIgnoreCase("200"))
				{
					if (parsed.brandingId != null && parsed.brandingId.length() > 0)
					{
						manager.brandingId = parsed.brandingId;
					}
					if (parsed.brandingVersion != null && parsed.brandingVersion.length() > 0)
					{
						manager.brandingVersion = parsed.brandingVersion;
					}
					// success stays false unless both writing b.zip and unzipping it complete; if
					// the folder cannot be resolved or the write fails, it stays false.
					boolean success = false;
					if (parsed.zipFile != null && parsed.zipFile.length() > 0)
					{
						byte[] data = null;
						try
						{
							// Invalid input leaves data null.
							data = Base64.decode(parsed.zipFile, Base64.NO_WRAP);
						} catch (final IllegalArgumentException ignored)
						{
						}

						if (data != null)
						{
							File target = null;
							try
							{
								final File brdir = BrandingManager.getBrandingDir();
								final String path = brdir.getCanonicalPath();
								target = new File(path + "/b.zip");
							} catch (final IOException ignored)
							{
							}

							if (target != null)
							{
								try
								{
									try (final OutputStream fos = new FileOutputStream(target))
									{
										fos.write(data);
									}

									final String srcFile = target.getPath();
									final String destFolder = BrandingManager.getBrandingDir().getPath();

									success = BrandingManager.unzip(srcFile, destFolder);
								} catch (final Exception ignored)
								{
								}
							}
						} else
						{
							success = false;
							// A zip string that cannot be decoded removes the current logo and
							// reports failure.
							BrandingManager.deleteLogo();
						}

						if (manager.listener != null)
						{
							manager.listener.onComplete(success);
						}
					}
				}
			}
		}
	}
}
