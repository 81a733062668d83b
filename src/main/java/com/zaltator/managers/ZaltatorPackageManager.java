/*
 * Prepares the app's web packages on disk and reports whether they are ready. prepareAll first
 * obtains and extracts the infra package, then downloads the main package from the PACKAGE_URL
 * configuration value and extracts it. Both packages share one archives directory and one packages
 * directory under Utils.getZaltatorDir. The configuration is then copied into a configurations
 * subdirectory, and a preference flag records success. getZaltatorAbsoluteUri resolves paths only
 * once that flag is set, so prepareAll must have succeeded at least once, in any earlier run,
 * before URIs resolve.
 */
package com.zaltator.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.zaltator.Utils;
import com.zaltator.entities.Package;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaltatorPackageManager {

    private static final String PREF_KEY_PACKAGE_DOWNLOADED = "package_downloaded";
    private static final String PACKAGES_DIRECTORY = "www";

    private static final String MAIN_PACKAGE_NAME = "main_package";
    private static final String INFRA_PACKAGE_NAME = "infra_package";

    private static final String RELATIVE_CONFIG_DIRECTORY = "configurations";

    private static final String ARCHIVES_DIRECTORY = "archives";

    /**
     * Created on the first getInstance call and reused afterwards; getInstance is synchronized so
     * two concurrent first calls cannot build two managers.
     */
    private static ZaltatorPackageManager sInstance;
    private Context mAppContext;
    private File mPackagesDirectory;

    private File mArchivesDirectory;

    private Package mInfraPackage;
    private Package mZaltatorPackage;

    /**
     * The context only matters on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized ZaltatorPackageManager getInstance(Context context)
            throws IOException {
        if (null == sInstance) {
            sInstance = new ZaltatorPackageManager(context);
        }

        return sInstance;
    }

    private ZaltatorPackageManager(Context context) throws IOException {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity.
        mAppContext = context.getApplicationContext();

        mPackagesDirectory = getZaltatorPackagesDirectory();
        mArchivesDirectory = new File(Utils.getZaltatorDir(mAppContext), ARCHIVES_DIRECTORY);

        mInfraPackage = new Package(INFRA_PACKAGE_NAME, mArchivesDirectory, mPackagesDirectory);
        mZaltatorPackage = new Package(MAIN_PACKAGE_NAME, mArchivesDirectory, mPackagesDirectory);

        Logger.v("ZaltatorPackageManager", "initialized");
    }

    public boolean prepareAll() {

        Logger.i("ZaltatorPackageManager", "preparing infra package");
        // Each step below returns false as soon as it fails, and nothing after it runs, so the
        // downloaded flag stays unset.
        mInfraPackage.getArchiveFromRaw(mAppContext);
        if (!mInfraPackage.extract()) {
            return false;
        }

        try {
            JSONObject configFile = ConfigurationManager.getInstance().getConfig(mAppContext);
            // A missing or unreadable PACKAGE_URL stops preparation before any download is
            // attempted.
            String packageUrl = configFile.getString(ConfigurationManager.Keys.PACKAGE_URL.toString());
            mZaltatorPackage.setRemoteUrl(packageUrl);
        } catch (JSONException | ConfigurationManager.ConfigNotFoundException e) {
            Logger.w("ZaltatorPackageManager", "missing configuration for PACKAGE_URL");
            return false;
        }

        Logger.i("ZaltatorPackageManager", "downloading web-package");
        if (!mZaltatorPackage.downloadArchive(mAppContext)) {
            return false;
        }

        Logger.i("ZaltatorPackageManager", "extracting new web-package");
        if (!mZaltatorPackage.extract()) {
            return false;
        }

        // success only decides whether the configuration is copied; if configDir cannot be created
        // the error is logged, yet the package is still marked downloaded and true is returned.
        boolean success = false;
        File configDir = new File(getZaltatorPackagesDirectory(), RELATIVE_CONFIG_DIRECTORY);

        // make sure we have a configurations directory, create it if needed
        if (!configDir.isDirectory() && !configDir.mkdirs()) {
            // the directory does not exist on the file system, but creating it failed
            Logger.e("ZaltatorPackageManager", "failed to create the configs directory",
                    null, configDir.getAbsolutePath());
        } else {
            success = true;
        }

        if (success) {
            ConfigurationManager.getInstance().copyToDir(mAppContext, configDir);
        }

        // Reached only after both packages were extracted; this is the flag that
        // isPackageDownloaded and getZaltatorAbsoluteUri read.
        markPackageDownloaded();

        Logger.i("ZaltatorPackageManager", "all packages are ready for usage");
        return true;
    }

    // if a pack is indeed downloaded - return the path to file
    public Uri getZaltatorAbsoluteUri(Uri path) {
        if (!isPackageDownloaded(mAppContext)) {
            return null;
        }

        return Uri.withAppendedPath(Uri.fromFile(mPackagesDirectory), path.toString());
    }

    /**
     * Static so callers can check readiness without building the manager, whose constructor can
     * throw IOException; an absent key counts as not downloaded.
     */
    public static boolean isPackageDownloaded(Context ctx) {
        // check if it's downloaded
        SharedPreferences prefs = Utils.getZaltatorPreferences(ctx);
        return prefs.getBoolean(PREF_KEY_PACKAGE_DOWNLOADED, false);
    }

    private File getZaltatorPackagesDirectory() {
        return new File(Utils.getZaltatorDir(mAppContext), PACKAGES_DIRECTORY);
    }

    private void markPackageDownloaded() {
        SharedPreferences prefs = Utils.getZaltatorPreferences(mAppContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_KEY_PACKAGE_DOWNLOADED, true);
        // commit writes synchronously, so the flag is persisted before prepareAll returns true.
        editor.commit();
    }
}
