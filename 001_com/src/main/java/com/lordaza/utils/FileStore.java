/*
 * Reads, writes, exports and deletes files in one directory, which is the app's internal files
 * directory unless setDirectory changes it, with optional encryption through CryptoHelper keys
 * taken from the context. Callers first choose the target with setFileName and optionally
 * setDirectory, which both return this so calls chain, then call a save, load, export or delete
 * method that builds the path through getFile. Byte writes, bitmap writes and decrypted exports
 * can run on AsyncTask subclasses whose onPostExecute reports back through a TaskFinishedCallback
 * on the main thread. The sweep methods list the internal files directory and remove entries that
 * are not on a keep list, or that start with a scan prefix.
 */
package com.lordaza.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.lordaza.utils.interfaces.TaskFinishedCallback;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class FileStore
{
    private static final String tag = FileStore.class.getName();
    /**
     * Names in the internal files directory that deleteNonKeptFiles and deleteUnprotectedFiles
     * leave in place; they are matched by exact name.
     */
    private final List<String> keepNames = Arrays.asList("firebase_inter_process_mutex-lock_write_report_to_sqlite.lock", "gaClientId", "gaClientIdData", "leakcanary", "charon.log");

    private Context context;
    /**
     * Changed only through setFileName and kept between calls, so one instance can be pointed at
     * several files in turn, as deleteDefaultFiles does.
     */
    private String fileName;
    private File directory;


    public FileStore(Context context)
    {
        this.context = context;
        // setDirectory can replace this, but the sweep methods and decryptToFile's default output
        // call getFilesDir directly and ignore it.
        directory = context.getFilesDir();
    }


    public FileStore setFileName(@Nullable String fileName)
    {
        // A null name leaves the previous name in place, so the next call still targets the old
        // file.
        if (fileName != null) this.fileName = fileName;
        else Logger2.logError(tag, "fileName is NULL", true);
        return this;
    }


    public FileStore setDirectory(@NonNull File file)
    {
        this.directory = file;
        return this;
    }


    @NonNull
    private File getFile()
    {
        // setFileName must have been given a name first, since File throws NullPointerException
        // when the child name is null.
        return new File(directory, fileName);
    }


    /**
     * Saves the given bytes to the storage file.
     */
    public void saveBytes(byte[] bytes, boolean runAsync, boolean encrypt, final @Nullable TaskFinishedCallback callback) throws RuntimeException, OutOfMemoryError
    {
        // The path is resolved here, so a later setFileName on this instance does not redirect a
        // pending async write.
        File file = getFile();
        if (runAsync)
            new WriteBytesTask(file, bytes, encrypt, new TaskFinishedCallback()
            {
                @Override
                public void onTaskFinished(@NonNull Object... results)
                {
                    if (callback != null) callback.onTaskFinished();
                }
            }).execute(new Context[]{context});
        else
        {
            // The synchronous path runs on the caller's thread and never calls the callback.
            writeFile(context, file, bytes, encrypt);
        }
    }


    private static void writeFile(Context context, File file, byte[] bytes, boolean encrypt) throws RuntimeException, OutOfMemoryError
    {
        // With encrypt set, CryptoHelper.encryptToFile does the writing; if no keys come back,
        // nothing is written and the error is reported.
        if (encrypt)
        {
            CryptoHelper.SecretKeys secretKeys = CryptoHelper.getKeys(context);
            if (secretKeys != null) CryptoHelper.encryptToFile(file, bytes, secretKeys);
            else Logger2.logError(tag, "secretKeys is NULL", true);
        }
        else
        {
            BufferedOutputStream os = null;
            try
            {
                // FileOutputStream truncates an existing file, so after a successful write the
                // file holds exactly these bytes.
                os = new BufferedOutputStream(new FileOutputStream(file));
                os.write(bytes);
                os.flush();
            }
            catch (IOException e)
            {
                // The IOException is logged and not rethrown, so the method returns normally
                // either way.
                Logger2.logException(tag, e, true);
            }
            finally
            {
                try
                {
                    if (os != null) os.close();
                }
                catch (IOException ignore) {}
            }
        }
    }


    /**
     * Creates and returns a temporary File to hold the requested info.
     */
    public @Nullable File exportFile(boolean decrypt, @Nullable String alternateDirName, boolean runAsync, final @Nullable TaskFinishedCallback callback) throws RuntimeException, OutOfMemoryError
    {
        File file = getFile();
        if (exists2())
        {
            if (!decrypt) return file; // Unencrypted file is returned as is
            else if (!runAsync) return decryptToFile(context, file, alternateDirName); // Decrypt synchronously
            else
                new ReadFileTask(file, alternateDirName, new TaskFinishedCallback()
                {
                    @Override
                    public void onTaskFinished(@NonNull Object... results)
                    {
                        if (callback != null) callback.onTaskFinished(results);
                    }
                }).execute(new Context[]{context}); // Decrypt asynchronously
        }
        // Also reached after the async decrypt starts, so in that case the result reaches the
        // caller only as the callback's first argument. When the file is missing, the callback is
        // never called.
        return null;
    }


    /**
     * Raw AsyncTask that runs writeFile off the main thread; the context arrives as the execute
     * parameter.
     */
    private static class WriteBytesTask extends AsyncTask
    {
        private File file;
        private byte[] bytes;
        private boolean encrypt;
        private TaskFinishedCallback callback;


        WriteBytesTask(File file, byte[] bytes, boolean encrypt, @NonNull TaskFinishedCallback callback)
        {
            this.file = file;
            this.bytes = bytes;
            this.encrypt = encrypt;
            this.callback = callback;
        }


        @Override
        protected Void doInBackground(Object[] objects)
        {
            // The cast holds because saveBytes passes a Context[] to execute, and that array
            // arrives here as objects.
            return writeFile((Context[]) objects);
        }


        protected Void writeFile(Context... contexts)
        {
            FileStore.writeFile(contexts[0], file, bytes, encrypt);
            return null;
        }


        @Override
        protected void onPostExecute(Object result)
        {
            // onPostExecute runs on the main thread, so the callback may touch views.
            notifyCallback((Void) result);
        }


        protected void notifyCallback(Void result)
        {
            // Called the same way whether the write succeeded or not.
            callback.onTaskFinished();
        }
    }


    /**
     * Raw AsyncTask that decrypts to a plain file off the main thread and hands the output File,
     * or null, to the callback.
     */
    private static class ReadFileTask extends AsyncTask
    {
        private File file;
        /**
         * Holds exportFile's alternateDirName, which decryptToFile uses as the output path.
         */
        private String fileName;
        private TaskFinishedCallback callback;


        ReadFileTask(File file, String fileName, @NonNull TaskFinishedCallback callback)
        {
            this.file = file;
            this.fileName = fileName;
            this.callback = callback;
        }


        @Override
        protected File doInBackground(Object[] objects)
        {
            // The cast holds for the same reason as in WriteBytesTask: exportFile passes a
            // Context[] to execute.
            return readFile((Context[]) objects);
        }


        protected File readFile(Context... contexts)
        {
            return decryptToFile(contexts[0], file, fileName);
        }


        @Override
        protected void onPostExecute(Object result)
        {
            deliverResult((File) result);
        }


        protected void deliverResult(File result)
        {
            // result is null when the keys or the decrypt stream were missing, or when an
            // IOException occurred.
            callback.onTaskFinished(result);
        }
    }


    private static @Nullable File decryptToFile(Context context, File file, String alternateDirName)
    {
        CryptoHelper.SecretKeys secretKeys = CryptoHelper.getKeys(context);
        if (secretKeys == null)
        {
            Logger2.logError(tag, "secretKeys is NULL", true);
            return null;
        }

        File decryptedFile;
        // alternateDirName is used as the full output path, not as a parent directory. Without it,
        // the copy goes to "Document" in internal storage, the same file deleteDocument removes.
        if (alternateDirName != null) decryptedFile = new File(alternateDirName);
        else decryptedFile = new File(context.getFilesDir(), "Document");

        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        boolean success = false;
        try
        {
            // The output is opened, and any earlier copy truncated, before the decrypt stream is
            // checked, so the old copy is cleared even when decryption then fails.
            outputStream = new FileOutputStream(decryptedFile);
            inputStream = CryptoHelper.openDecryptStream(secretKeys, file);
            if (inputStream != null)
            {
                // A 512 KiB buffer keeps memory fixed for any file size. For example, a
                // 1,200,000-byte file takes three reads that return data, then a fourth that
                // returns -1.
                byte[] b = new byte[512 * 1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(b)) != -1)
                {
                    outputStream.write(b, 0, bytesRead);
                }
                success = true;
            }
            else Logger2.logError(tag, "inputStream is NULL", false);
        }
        catch (IOException e)
        {
            Logger2.logException(tag, e, true);
        }
        finally
        {
            try
            {
                if (outputStream != null) outputStream.close();
                if (inputStream != null) inputStream.close();
            }
            catch (IOException ignore) {}
        }
        // Null after an IOException or a null decrypt stream, as the file may then be empty or
        // only partly written.
        return success ? decryptedFile : null;
    }


    public boolean exists2()
    {
        try
        {
            // A SecurityException is reported, and the file is then treated as missing.
            return getFile().exists();
        }
        catch (SecurityException e)
        {
            Logger2.logException(tag, e, true);
        }
        return false;
    }


    public boolean delete()
    {
        File file = getFile();
        // false when the file does not exist or cannot be removed; either result is logged.
        boolean deleted = file.delete();
        Logger2.debug(tag, "Deleted " + file.getName() + ": " + deleted);
        return deleted;
    }


    /**
     * Saves the given bitmap to file.
     */
    public void saveBitmap(Bitmap bitmap, Bitmap.CompressFormat compressFormat, final @Nullable TaskFinishedCallback callback)
    {
        File file = getFile();

        // Always written on a background task; unlike saveBytes, there is no encryption and no
        // synchronous option.
        new WriteBitmapTask(file, bitmap, compressFormat, new TaskFinishedCallback()
        {
            @Override
            public void onTaskFinished(@NonNull Object... results)
            {
                if (callback != null) callback.onTaskFinished();
            }
        }).execute();
    }


    private static class WriteBitmapTask extends AsyncTask<Void, Void, Void>
    {
        private File file;
        private Bitmap bitmap;
        private Bitmap.CompressFormat format;
        private TaskFinishedCallback callback;


        WriteBitmapTask(File file, Bitmap bitmap, Bitmap.CompressFormat format, @NonNull TaskFinishedCallback callback)
        {
            this.file = file;
            this.bitmap = bitmap;
            this.format = format;
            this.callback = callback;
        }


        @Override
        protected Void doInBackground(Void... voids)
        {
            return writeBitmap(voids);
        }


        protected Void writeBitmap(Void... voids)
        {
            FileOutputStream out = null;
            try
            {
                out = new FileOutputStream(file);
                // Quality 100 is the maximum, and lossless formats such as PNG ignore it. Any
                // exception, including one from compress, is logged, and the callback still runs.
                bitmap.compress(format, 100, out);
            }
            catch (Exception e)
            {
                Logger2.logException(tag, e, true);
            }
            finally
            {
                try
                {
                    if (out != null) out.close();
                }
                catch (IOException e)
                {
                    Logger2.logException(tag, e, true);
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result)
        {
            notifyCallback(result);
        }


        protected void notifyCallback(Void result)
        {
            callback.onTaskFinished();
        }
    }


    /**
     * encrypt here means the file is read through CryptoHelper's decrypt stream.
     */
    public @Nullable Bitmap loadBitmap(boolean encrypt) throws RuntimeException, OutOfMemoryError
    {
        Bitmap bitmap = null;
        if (!encrypt)
        {
            FileInputStream fis = null;
            try
            {
                fis = new FileInputStream(getFile());
                // decodeStream returns null for data that is not a decodable image, so a null
                // result covers both bad data and a missing file.
                bitmap = BitmapFactory.decodeStream(fis);
            }
            catch (FileNotFoundException e)
            {
                // A missing file is logged but not sent to crash reporting.
                Logger2.logError(tag, e.getMessage(), false);
            }
            finally
            {
                try
                {
                    if (fis != null) fis.close();
                }
                catch (IOException ignore) {}
            }
        }
        else
        {
            CryptoHelper.SecretKeys secretKeys = CryptoHelper.getKeys(context);
            if (secretKeys != null)
            {
                InputStream inputStream = CryptoHelper.openDecryptStream(secretKeys, getFile());
                try
                {
                    // The image is decoded straight from the decrypt stream, without writing a
                    // plain copy to disk.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
                finally
                {
                    try
                    {
                        if (inputStream != null) inputStream.close();
                    }
                    catch (IOException ignore) {}
                }
            }
            else Logger2.logError(tag, "secretKeys is NULL", true);
        }
        return bitmap;
    }


    /**
     * Rotates the bitmap by the given EXIF orientation, scaling it to fit the target ImageView. Returns the new
     * Bitmap, or the original if it was neither scaled nor rotated. Also optionally sets into an ImageView automatically.
     */
    @SuppressWarnings("NullableProblems")
    public static Bitmap scaleAndRotate(Bitmap bmp, @Nullable ImageView target, int orientation, boolean limitToMaxSize, boolean onlyScaleSmallImagesUp) throws RuntimeException, OutOfMemoryError
    {
        // The scales are gathered first and applied to one matrix. Rotation is appended afterwards
        // with postRotate, so it acts on the already scaled image.
        Matrix matrix = new Matrix();

        float scaleW = 1;
        float scaleH = 1;
        if (target != null)
        {
            // Set up the scaling values
            DisplayMetrics displayMetrics = target.getContext().getResources().getDisplayMetrics();
            // An unmeasured view reports 0, so the screen size stands in for that side.
            float realTargetWidth = target.getWidth() > 0 ? target.getWidth() : displayMetrics.widthPixels;
            float realTargetHeight = target.getHeight() > 0 ? target.getHeight() : displayMetrics.heightPixels;
            // Only bitmaps larger than the target on at least one side are scaled; smaller ones
            // keep scale 1 and are never enlarged.
            if (realTargetWidth < bmp.getWidth() || realTargetHeight < bmp.getHeight())
            {
                if (onlyScaleSmallImagesUp)
                {
                    // The smaller ratio is used for both axes so the whole image fits with its
                    // aspect ratio kept. For example, target 1080x1920 and bitmap 2160x1920 give
                    // ratios 0.5 and 1.0, so both scales become 0.5 and the result is 1080x960.
                    if (realTargetWidth / ((float) bmp.getWidth()) < ((float) realTargetHeight) / bmp.getHeight())
                        scaleH = scaleW = realTargetWidth / bmp.getWidth();
                    else scaleW = scaleH = realTargetHeight / bmp.getHeight();
                }
                else
                {
                    // Each axis is scaled on its own so the bitmap fills the target exactly, which
                    // can stretch it.
                    scaleW = realTargetWidth / bmp.getWidth();
                    scaleH = realTargetHeight / bmp.getHeight();
                }
            }
        }

        if (limitToMaxSize)
        {
            // The limit is one eighth of the canvas's maximum bitmap width; for example, a maximum
            // of 16384 gives a limit of 2048.
            int maxBmpSize = (new Canvas().getMaximumBitmapWidth() / 8);
            if (bmp.getWidth() > maxBmpSize || bmp.getHeight() > maxBmpSize)
            {
                // This overrides any target scale set above. For example, a 4096x3072 bitmap with
                // a limit of 2048 gives ratios 0.5 and about 0.67, so both scales become 0.5 and
                // the result is 2048x1536.
                if ((float) maxBmpSize / bmp.getWidth() < (float) maxBmpSize / bmp.getHeight())
                    scaleH = scaleW = (float) maxBmpSize / bmp.getWidth();
                else scaleW = scaleH = (float) maxBmpSize / bmp.getHeight();
            }
        }

        // In place scale
        matrix.postScale(scaleW, scaleH);

        // Correct the image (if needed) and the associated orientation label as necessary
        switch (orientation)
        {
        // The three rotation cases always build a new bitmap, even at scale 1. Any other
        // orientation value, flips included, falls to default and gets no rotation.
        case ExifInterface.ORIENTATION_ROTATE_180:
            matrix.postRotate(180);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
            break;
        case ExifInterface.ORIENTATION_ROTATE_90:
            matrix.postRotate(90);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
            break;
        case ExifInterface.ORIENTATION_ROTATE_270:
            matrix.postRotate(270);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
            break;
        default:
            // With no scaling and no rotation, the input bitmap itself is returned, not a copy.
            if (scaleW != 1 || scaleH != 1)
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
        }
        if (target != null) target.setImageBitmap(bmp);
        return bmp;
    }


    /**
     * Reads the stored file into memory and returns those bytes.
     */
    public byte[] readBytes()
    {
        // Returns null when the file is missing or a read fails; otherwise the whole file is held
        // in memory.
        if (exists2())
        {
            InputStream input = null;
            try
            {
                input = new FileInputStream(getFile());
                ByteArrayOutputStream output = new ByteArrayOutputStream();

                byte[] b = new byte[512 * 1024];
                int bytesRead;
                while ((bytesRead = input.read(b)) != -1)
                {
                    output.write(b, 0, bytesRead);
                }
                // toByteArray copies the buffer, so peak memory is about twice the file size.
                return output.toByteArray();
            }
            catch (IOException e)
            {
                Logger2.logException(tag, e, true);
            }
            finally
            {
                try
                {
                    if (input != null) input.close();
                }
                catch (IOException ignore) {}
            }
        }
        return null;
    }


    /**
     * Removes unprotected values from internal storage.
     */
    public void deleteNonKeptFiles()
    {
        // Always lists the internal files directory, whatever setDirectory set.
        File[] files = this.context.getFilesDir().listFiles();
        for (File file : files)
        {
            // Everything not in keepNames is deleted, including the default images and the service
            // key files; a non-empty directory stays, since File.delete fails on it.
            if (!keepNames.contains(file.getName()))
                Logger2.debug(tag, "Deleted " + file.getName() + ": " + file.delete());
        }
    }


    public void deleteDefaultFiles()
    {
        // Each setFileName call moves this instance's target, so afterwards the instance points at
        // the last name deleted.
        this.setFileName("image_dashboard_background.png").delete();
        this.setFileName("image_logo_header.png").delete();
        this.setFileName("image_logo_main.png").delete();

        for (String key : ServiceKeys.getInstance().getKeySet()) this.setFileName(key).delete();
    }


    public void deleteUnprotectedFiles()
    {
        // The keep set is the ServiceKeys names plus the three default images plus keepNames, so
        // this sweep spares exactly what deleteDefaultFiles would delete, along with the fixed
        // list.
        Set<String> keepNames = ServiceKeys.getInstance().getKeySet();
        keepNames.add("image_dashboard_background.png");
        keepNames.add("image_logo_header.png");
        keepNames.add("image_logo_main.png");
        keepNames.addAll(this.keepNames);

        File[] files = this.context.getFilesDir().listFiles();
        for (File file : files)
        {
            if (!keepNames.contains(file.getName()))
                Logger2.debug(tag, "Deleted " + file.getName() + ": " + file.delete());
        }
    }


    /**
     * Removes the exported "Document" file from internal storage.
     */
    public static void deleteDocument(Context context)
    {
        File source = new File(context.getFilesDir(), "Document");
        source.delete();
        // The name is logged whether or not the deletion succeeded.
        Logger2.debug(tag, "Deleted " + source.getName());
    }


    /**
     * Deletes any temporary files from scanning documents that may be saved.
     */
    public static void deleteScanTemps(Context c)
    {
        File[] files = c.getFilesDir().listFiles();
        for (File file : files)
        {
            // Matches by name prefix only, so any entry in internal storage starting with
            // scan_temp_ is removed.
            if (file.getName().startsWith("scan_temp_"))
                Logger2.debug(tag, "Deleted " + file.getName() + ": " + file.delete());
        }
    }
}
