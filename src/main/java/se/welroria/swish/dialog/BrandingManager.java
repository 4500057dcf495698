/*
 * Holds the current branding id, version and listener, and manages a branding folder under the
 * app's files directory. The download task reads and writes the public fields, places files
 * through getBrandingDir and unzip, and can delete the logo. openBrandingFile serves those files
 * back, but only once the app is activated.
 */
package se.welroria.swish.dialog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import se.welroria.swish.MobilePaymentsApp;

public final class BrandingManager
{
	private final String folderName = "branding";
	public String                    brandingId;
	public String    brandingVersion;
	public BrandingListener listener;

	public BrandingManager()
	{
		super();
	}

	/**
	 * Sets the id and version only when both are non-null; otherwise both stay null.
	 */
	public BrandingManager(final String id, final String version)
	{
		if (id != null && version != null)
		{
			brandingId = id;
			brandingVersion = version;
		}
	}

	/**
	 * Creates the folder on first use and returns null when the folder is missing and cannot be
	 * made. An exception thrown while getting the files directory is swallowed and also yields
	 * null.
	 */
	static File getBrandingDir()
	{
		File result = null;

		try
		{
			final File pdir = MobilePaymentsApp.getAppContext().getFilesDir();
			result = new File(pdir, "branding");
			if (!result.exists() && !result.mkdir())
			{
				return null;
			}
		} catch (final Exception ignored)
		{
		}

		return result;
	}

	public static InputStream openBrandingFile(final String fileName)
	{
		InputStream result = null;
		final MobilePaymentsApp msapp = MobilePaymentsApp.getInstance();
		// Returns null before activation and when the file is absent from the branding folder; the
		// asset fallback runs only when the file exists but cannot be opened.
		if (msapp.isActivated())
		{
			final File check = new File(getBrandingDir(), fileName);
			if (check.exists())
			{
				final File f = new File(getBrandingDir(), fileName);
				try
				{
					result = new FileInputStream(f);
				} catch (final FileNotFoundException e)
				{
					// Fall back to the bundled assets
					try
					{
						final String name = "branding/" + fileName;
						result = MobilePaymentsApp.getAppContext().getAssets().open(name);
					} catch (final IOException e1)
					{
						result = null;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Writes every entry into location, replacing existing files and making folders as needed,
	 * and skips entries whose canonical path falls outside location. Each entry is read fully into
	 * memory first. Returns false on any exception, possibly after some files were already
	 * written; the streams are closed either way.
	 */
	static boolean unzip(final String zipFile, final String location)
	{
		try (final FileInputStream fis = new FileInputStream(new File(zipFile));
				final ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis)))
		{
			ZipEntry ze;
			while ((ze = zis.getNextEntry()) != null)
			{
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();
				final byte[] buffer = new byte[1024];
				int count;

				while ((count = zis.read(buffer)) != -1)
				{
					baos.write(buffer, 0, count);
				}

				final String filename = ze.getName();
				final byte[] bytes = baos.toByteArray();

				// Example: with location /x and an entry named ../y, the path is /x/../y, whose
				// canonical form /y lacks the /x/ prefix, so the entry is skipped.
				final File out = new File(location + "/" + filename);
				// Skip entries that would end up outside the target folder
				if (!out.getCanonicalPath().startsWith(new File(location).getCanonicalPath() + File.separator))
				{
					continue;
				}
				if (ze.isDirectory())
				{
					out.mkdirs();
					continue;
				}
				// A file entry can arrive before its directory entry, so parent folders are
				// created here.
				out.getParentFile().mkdirs();
				if (out.exists())
				{
					out.delete();
				}

				try (final FileOutputStream fout = new FileOutputStream(out))
				{
					fout.write(bytes);
				}
			}
		} catch (final Exception ignored)
		{

			return false;
		}

		return true;
	}

	/**
	 * Example: null and "NULL" both give "", while "abc" is returned unchanged.
	 */
	static String nullToEmpty(final String text)
	{
		String res;

		if (text == null)
		{
			res = "";
		} else if (text.equalsIgnoreCase("null"))
		{
			res = "";
		} else
		{
			res = text;
		}

		return res;
	}

	/**
	 * Deletes logo.png from the branding folder if it is present; a failed delete is not reported.
	 */
	public static void deleteLogo()
	{
		final File target = new File(getBrandingDir(), "logo.png");
		if (target.exists())
		{
			target.delete();
		}
	}
}
