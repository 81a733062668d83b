// Stand-in for the SDK's Package: a web package's zip archive (bundled as a raw resource or downloaded) and its extraction.
package com.zaltator.entities;

import android.content.Context;

import com.zaltator.managers.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Package {
    private final String mName;
    private final File mArchive;
    private final File mTargetDirectory;
    private String mRemoteUrl;

    public Package(String name, File archivesDirectory, File targetDirectory) {
        mName = name;
        mArchive = new File(archivesDirectory, name + ".zip");
        mTargetDirectory = targetDirectory;
    }

    public void setRemoteUrl(String remoteUrl) {
        mRemoteUrl = remoteUrl;
    }

    /** Copies the raw resource named like the package, if the app has one, to the archive. */
    public void getArchiveFromRaw(Context ctx) {
        int id = ctx.getResources().getIdentifier(mName, "raw", ctx.getPackageName());
        if (id == 0) {
            Logger.w("Package", "no bundled archive for " + mName);
            return;
        }
        try {
            copy(ctx.getResources().openRawResource(id));
        } catch (IOException e) {
            Logger.w("Package", "unable to copy bundled archive " + mName, e);
        }
    }

    public boolean downloadArchive(Context ctx) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mRemoteUrl).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Logger.w("Package", "download of " + mName + " answered " + connection.getResponseCode());
                    return false;
                }
                copy(connection.getInputStream());
                return true;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Logger.w("Package", "unable to download " + mName, e);
            return false;
        }
    }

    /** Unzips the archive into the target directory, over what is there. */
    public boolean extract() {
        if (!mArchive.isFile()) {
            return false;
        }
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(mArchive))) {
            byte[] buffer = new byte[4096];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(mTargetDirectory, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int amount;
                    while ((amount = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, amount);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Logger.w("Package", "unable to extract " + mName, e);
            return false;
        }
    }

    private void copy(InputStream in) throws IOException {
        mArchive.getParentFile().mkdirs();
        try (InputStream input = in; OutputStream out = new FileOutputStream(mArchive)) {
            byte[] buffer = new byte[4096];
            int amount;
            while ((amount = input.read(buffer)) != -1) {
                out.write(buffer, 0, amount);
            }
        }
    }
}
