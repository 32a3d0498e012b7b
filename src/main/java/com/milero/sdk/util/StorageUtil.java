/*
 * Finds the storage volumes the device has mounted by reading /proc/mounts. It drops
 * pseudo-filesystem, private and unreadable mounts, and classifies each remaining mount as
 * INTERNAL, EXTERNAL or USB relative to Environment's external storage directory. Both listing
 * methods group the parsed mounts by device name and pass them through setTypeAndAdd or
 * setTypeAndAddFilter, which put the external storage directory's entry at index 0. If no parsed
 * mount matched that directory, they build a substitute entry from Environment. getAllStorages
 * also writes and deletes "pf" marker files inside mount points, so a directory reached through
 * two mounts is listed once.
 */
package com.milero.sdk.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.milero.sdk.util.StorageUtil.StorageVolume.Type;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public final class StorageUtil {

    /**
     * The first segment of the external storage path, with its trailing separator. It is computed
     * once at class load, and when it is just the separator both listing methods skip /proc/mounts
     * entirely.
     */
    public static String STORAGES_ROOT;

    static {
        final String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Example: "/storage/emulated/0" has its second slash at index 8, giving "/storage/"; a
        // path such as "/sdcard" has no second slash and falls back to "/".
        final int secondSlash = externalPath.indexOf(File.separatorChar, 1);
        if (secondSlash != -1)
            STORAGES_ROOT = externalPath.substring(0, secondSlash + 1);
        else
            STORAGES_ROOT = File.separator;
    }
    /**
     * Compared, exactly and case-sensitively, with the first column (the device) of a mount line.
     */
    public static final String[] AVOIDED_DEVICES = new String[]{
            "rootfs", "tmpfs", "dvpts", "proc", "sysfs", "none"
    };
    /**
     * Matched against whole path segments of the mount point, so "/mnt/secure/asec" is skipped but
     * "/mnt/securedata" is not.
     */
    public static final String[] AVOIDED_DIRECTORIES = new String[]{
            "obb", "asec", "secure", "private"
    };
    /**
     * Compared with the third column of a mount line, the filesystem type.
     */
    public static final String[] DISALLOWED_FILESYSTEMS = new String[]{
            "tmpfs", "rootfs", "romfs", "devpts", "sysfs", "proc", "cgroup", "debugfs"
    };

    /**
     * Linear scan that calls equals on each element. A null value returns false, and a null
     * element throws NullPointerException.
     */
    public static <T> boolean arrayContains(T[] array, T value) {
        for (final T v : array) {
            if (v.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null on either side gives false. Otherwise it tries every start offset with a
     * case-insensitive regionMatches. For "/mnt/USB1" and "usb" the match is at offset 5. An empty
     * searchStr matches at offset 0, and a searchStr longer than str makes max negative, so it
     * returns false.
     */
    public static boolean containsIgnoreCase(String str, String searchStr) {
        if (str == null || searchStr == null)
            return false;

        final int len = searchStr.length();
        final int max = str.length() - len;
        for (int i = 0; i <= max; i++) {
            if (str.regionMatches(true, i, searchStr, 0, len))
                return true;
        }
        return false;
    }

    /**
     * Returns the parsed volumes with the external storage entry first. For a device with several
     * mount points, it stops at the one that is the external storage directory.
     */
    public static List<StorageVolume> getStorages(boolean includeUsb) {
        final Map<String, List<StorageVolume>> potentialVolumes = new HashMap<String, List<StorageVolume>>();
        if (!STORAGES_ROOT.equals(File.separator)) {
            BufferedReader reader = null;
            try {
                // Each line has the form "device mountpoint fstype options ...", separated by
                // spaces.
                reader = new BufferedReader(new FileReader("/proc/mounts"));
                for (String line; (line = reader.readLine()) != null; ) {
                    // A plain substring test on the whole line, so "fat" or "/mnt" appearing in
                    // the device or options column also lets the line through.
                    if (line.contains("fat") || line.contains("/mnt") || line.contains("/storage")) {
                        final StringTokenizer tokens = new StringTokenizer(line, " ");
                        final String device = tokens.nextToken();
                        if (arrayContains(AVOIDED_DEVICES, device))
                            continue;
                        final String mountPoint = tokens.nextToken();
                        if (pathContainsDir(mountPoint, AVOIDED_DIRECTORIES))
                            continue;
                        final String fileSystem = tokens.nextToken();
                        if (arrayContains(DISALLOWED_FILESYSTEMS, fileSystem))
                            continue;
                        File mount = new File(mountPoint);
                        // The process must be able to read and traverse the mount point, or the
                        // mount is skipped.
                        if (!mount.canRead() || !mount.canExecute())
                            continue;
                        // Mounts are grouped by device name, so one device bound at several paths
                        // forms one list.
                        List<StorageVolume> volumes = potentialVolumes.get(device);
                        if (volumes == null) {
                            volumes = new ArrayList<StorageVolume>(3);
                            potentialVolumes.put(device, volumes);
                        }
                        final StorageVolume volume = new StorageVolume(device, mount, fileSystem);
                        // The first "rw" or "ro" option wins. If neither appears, mReadOnly keeps
                        // its default of false.
                        final StringTokenizer mountOptions = new StringTokenizer(tokens.nextToken(), ",");
                        while (mountOptions.hasMoreTokens()) {
                            String option = mountOptions.nextToken();
                            if (option.equals("rw")) {
                                volume.mReadOnly = false;
                                break;
                            } else if (option.equals("ro")) {
                                volume.mReadOnly = true;
                                break;
                            }
                        }
                        volumes.add(volume);
                    }
                }
            } catch (final IOException e) {
                // A read failure keeps whatever mounts were parsed before it.
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                    }
                }
            }
        }

        final File externalStorage = Environment.getExternalStorageDirectory();
        final List<StorageVolume> volumes = new ArrayList<StorageVolume>();
        boolean containsExternalStorage = false;

        // HashMap iteration order is unspecified, so apart from the external storage entry, the
        // order of the result is not fixed.
        for (Map.Entry<String, List<StorageVolume>> entry : potentialVolumes.entrySet()) {
            final List<StorageVolume> potentialVolumesList = entry.getValue();
            if (potentialVolumesList.size() == 1) {
                final StorageVolume volume = potentialVolumesList.get(0);
                final boolean isExternalStorage = volume.file.equals(externalStorage);
                containsExternalStorage |= isExternalStorage;
                setTypeAndAdd(volumes, volume, includeUsb, isExternalStorage);
            } else {
                // Mounts before the external storage match are appended. The match goes to the
                // front, and the break means later mount points of the same device are never
                // added.
                for (int count = potentialVolumesList.size(), i = 0; i < count; i++) {
                    final StorageVolume volume = potentialVolumesList.get(i);
                    if (volume.file.equals(externalStorage)) {
                        setTypeAndAdd(volumes, volume, includeUsb, true);
                        containsExternalStorage = true;
                        break;
                    } else {
                        setTypeAndAdd(volumes, volume, includeUsb, false);
                    }
                }
            }
        }

        if (!containsExternalStorage) {
            // Substitute entry with an empty device name and "UNKNOWN" as its filesystem.
            final StorageVolume volume = new StorageVolume("", externalStorage, "UNKNOWN");
            volume.mEmulated = Environment.isExternalStorageEmulated();
            // volume.file was built from the same directory, so the paths match, mEmulated becomes
            // true, and the next step picks INTERNAL.
            if (volume.file.getAbsolutePath().equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath()))
                volume.mEmulated = true;
            volume.mType = volume.mEmulated ? Type.INTERNAL : Type.EXTERNAL;
            volume.mRemovable = Environment.isExternalStorageRemovable();
            // Read-only only when the state is exactly MEDIA_MOUNTED_READ_ONLY.
            volume.mReadOnly = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
            volumes.add(0, volume);
        }

        return volumes;
    }

    /**
     * Parses mounts exactly like getStorages, then filters them through "pf" marker files. Unlike
     * getStorages, it passes every mount of a device through the filter. It counts the external
     * storage as present only if its entry was actually added.
     */
    public static List<StorageVolume> getAllStorages(boolean includeUsb) {
        final Map<String, List<StorageVolume>> potentialVolumes = new HashMap<String, List<StorageVolume>>();
        if (!STORAGES_ROOT.equals(File.separator)) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader("/proc/mounts"));
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.contains("fat") || line.contains("/mnt") || line.contains("/storage")) {
                        final StringTokenizer tokens = new StringTokenizer(line, " ");
                        final String device = tokens.nextToken();
                        if (arrayContains(AVOIDED_DEVICES, device))
                            continue;
                        final String mountPoint = tokens.nextToken();
                        if (pathContainsDir(mountPoint, AVOIDED_DIRECTORIES))
                            continue;
                        final String fileSystem = tokens.nextToken();
                        if (arrayContains(DISALLOWED_FILESYSTEMS, fileSystem))
                            continue;
                        File mount = new File(mountPoint);
                        if (!mount.canRead() || !mount.canExecute())
                            continue;
                        List<StorageVolume> volumes = potentialVolumes.get(device);
                        if (volumes == null) {
                            volumes = new ArrayList<StorageVolume>(3);
                            potentialVolumes.put(device, volumes);
                        }
                        final StorageVolume volume = new StorageVolume(device, mount, fileSystem);
                        final StringTokenizer mountOptions = new StringTokenizer(tokens.nextToken(), ",");
                        while (mountOptions.hasMoreTokens()) {
                            String option = mountOptions.nextToken();
                            if (option.equals("rw")) {
                                volume.mReadOnly = false;
                                break;
                            } else if (option.equals("ro")) {
                                volume.mReadOnly = true;
                                break;
                            }
                        }
                        volumes.add(volume);
                    }
                }
            } catch (final IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                    }
                }
            }
        }

        // Clear old marker files so each mount point can be checked afresh
        for (Map.Entry<String, List<StorageVolume>> entry : potentialVolumes.entrySet()) {
            List<StorageVolume> volumeList = entry.getValue();
            for (StorageVolume volume : volumeList) {
                File pf = new File(volume.file, "pf");
                // Logs each marker path at info level before the delete.
                Log.i("kyx_file", "file:" + pf.getAbsolutePath());
                if (pf.exists()) {
                    // The delete result is ignored, so a marker that cannot be removed makes its
                    // mount look already seen, and that mount is dropped.
                    pf.delete();
                }
            }
        }

        final File externalStorage = Environment.getExternalStorageDirectory();
        final List<StorageVolume> volumes = new ArrayList<StorageVolume>();
        boolean containsExternalStorage = false;

        for (Map.Entry<String, List<StorageVolume>> entry : potentialVolumes.entrySet()) {
            final List<StorageVolume> potentialVolumesList = entry.getValue();
            if (potentialVolumesList.size() == 1) {
                final StorageVolume volume = potentialVolumesList.get(0);
                final boolean isExternalStorage = volume.file.equals(externalStorage);
                setTypeAndAddFilter(volumes, volume, includeUsb, isExternalStorage);
                // setTypeAndAddFilter may skip the volume, so presence is checked in the result.
                // StorageVolume.equals compares only the file.
                containsExternalStorage |= isExternalStorage && volumes.contains(volume);
            } else {
                // Example: a device mounted at two paths that show the same directory. The first
                // writes "pf" there and is added; the second finds the marker and is skipped.
                for (int count = potentialVolumesList.size(), i = 0; i < count; i++) {
                    final StorageVolume volume = potentialVolumesList.get(i);
                    if (volume.file.equals(externalStorage)) {
                        setTypeAndAddFilter(volumes, volume, includeUsb, true);
                        // If the external directory's mount was skipped as already seen, the
                        // substitute entry below is inserted instead.
                        containsExternalStorage |= volumes.contains(volume);
                    } else {
                        setTypeAndAddFilter(volumes, volume, includeUsb, false);
                    }
                }
            }
        }
        if (!containsExternalStorage) {
            final StorageVolume volume = new StorageVolume("", externalStorage, "UNKNOWN");
            volume.mEmulated = Environment.isExternalStorageEmulated();
            if (volume.file.getAbsolutePath().equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath()))
                volume.mEmulated = true;
            volume.mType = volume.mEmulated ? Type.INTERNAL : Type.EXTERNAL;
            volume.mRemovable = Environment.isExternalStorageRemovable();
            volume.mReadOnly = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
            volumes.add(0, volume);
        }

        return volumes;
    }

    /**
     * Total bytes, computed as block size times block count in BigDecimal; for example, 4096 ×
     * 1,000,000 gives 4,096,000,000. Any Throwable, such as one from an invalid path, leaves the
     * result at 0.
     */
    public static long getTotalMemorySize(String strPath) {
        long size = 0;
        try {
            StatFs statFs = new StatFs(strPath);
            size = new BigDecimal(statFs.getBlockSize()).multiply(new BigDecimal(statFs.getBlockCount())).longValue();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * This is true only when the storage is not mounted read-only, the ".rwtest" file can be
     * created (or already exists) and passes canWrite and canRead, and a nonzero total size is
     * reported.
     */
    public static boolean isEnvironmentAvailable() {
        boolean flag = false;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            final File rwTestFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), ".rwtest");
            try {
                // The result of createNewFile is ignored, and .rwtest is left on storage
                // afterwards. An exception leaves flag false.
                rwTestFile.createNewFile();
                if (rwTestFile.canWrite() && rwTestFile.canRead() && (getTotalMemorySize(Environment.getExternalStorageDirectory().getAbsolutePath()) > 0))
                    flag = true;
            } catch (Throwable e) {
            }
        }
        return flag;
    }
    /**
     * StringTokenizer skips empty segments, so "/mnt/asec/x" yields "mnt", "asec" and "x", and
     * returns true for AVOIDED_DIRECTORIES. Matching is exact and case-sensitive on whole
     * segments.
     */
    public static boolean pathContainsDir(final String path, final String[] names) {
        final StringTokenizer tokens = new StringTokenizer(path, File.separator);
        while (tokens.hasMoreElements()) {
            final String token = tokens.nextToken();
            for (final String name : names) {
                if (token.equals(name))
                    return true;
            }
        }
        return false;
    }

    /**
     * The external storage check comes first, so that directory is INTERNAL even if its path
     * contains "usb". Any other path containing "usb" in any case, such as "/storage/USB_1", is
     * USB.
     */
    public static Type resolveType(StorageVolume volume) {
        final File externalStorageDir = Environment.getExternalStorageDirectory();
        if (volume.file.equals(externalStorageDir))
            return Type.INTERNAL;
        else if (containsIgnoreCase(volume.file.getAbsolutePath(), "usb"))
            return Type.USB;
        else
            return Type.EXTERNAL;
    }

    // A "pf" marker file means this directory was already seen through another mount point
    public static boolean hasSamePathMarker(String path) {
        // The same file name that getAllStorages deletes and writeSamePathMarker creates.
        File file = new File(path,"pf");
        return file.exists();
    }

    /**
     * Writes the marker that hasSamePathMarker later detects. Write failures are silently ignored, so
     * an unwritable mount point is never filtered.
     */
    public static void writeSamePathMarker(String path) {
        File file = new File(path, "pf");
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
            // Writes one byte and replaces any existing marker content.
            outStream.write(new byte[]{'1'});
        } catch (Throwable e) {
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * USB volumes are dropped before any field is set when includeUsb is false. first inserts at
     * index 0 and shifts earlier entries right.
     */
    public static void setTypeAndAdd(final List<StorageVolume> volumes, final StorageVolume volume, final boolean includeUsb, final boolean first) {
        final Type type = resolveType(volume);
        if (!includeUsb && type == Type.USB)
            return;
        volume.mType = type;
        // resolveType yields INTERNAL only for the external directory, so the else branch marks
        // every other volume removable.
        if (volume.file.equals(Environment.getExternalStorageDirectory()))
            volume.mRemovable = Environment.isExternalStorageRemovable();
        else
            volume.mRemovable = type != Type.INTERNAL;
        // Emulated is tied to INTERNAL, which is the external storage directory alone.
        volume.mEmulated = type == Type.INTERNAL;
        if (first)
            volumes.add(0, volume);
        else
            volumes.add(volume);
    }

    public static void setTypeAndAddFilter(final List<StorageVolume> volumes, final StorageVolume volume, final boolean includeUsb, final boolean first) {
        final Type type = resolveType(volume);
        // The type is resolved before the marker check, but it is used only for unseen
        // directories.
        boolean alreadySeen = hasSamePathMarker(volume.file.getAbsolutePath());
        if (!alreadySeen) {
            // The marker is written before the USB check, so an excluded USB mount still marks its
            // directory as seen.
            writeSamePathMarker(volume.file.getAbsolutePath());
            if (!includeUsb && type == Type.USB)
                return;
            volume.mType = type;
            if (volume.file.equals(Environment.getExternalStorageDirectory()))
                volume.mRemovable = Environment.isExternalStorageRemovable();
            else
                volume.mRemovable = type != Type.INTERNAL;
            volume.mEmulated = type == Type.INTERNAL;
            if (first)
                volumes.add(0, volume);
            else
                volumes.add(volume);
        }
    }

    /**
     * The device, mount point and filesystem are fixed at construction. The flags and mType stay
     * false and null until StorageUtil classifies the volume.
     */
    public static final class StorageVolume {
        public enum Type {
            INTERNAL, EXTERNAL, USB
        }

        public final String device;
        public final File file;
        public final String fileSystem;

        public boolean mEmulated, mReadOnly, mRemovable;
        public Type mType;

        public StorageVolume(String device, File file, String fileSystem) {
            this.device = device;
            this.file = file;
            this.fileSystem = fileSystem;
        }

        public boolean isReadOnly() {
            return mReadOnly;
        }

        public Type getType() {
            return mType;
        }

        public boolean isRemovable() {
            return mRemovable;
        }

        public boolean isEmulated() {
            return mEmulated;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (obj == null) {
                return false;
            } else if (getClass() != obj.getClass()) {
                return false;
            } else {
                final StorageVolume other = (StorageVolume) obj;
                if (file == null) {
                    if (other.file != null)
                        return false;
                } else if (!file.equals(other.file))
                    return false;
                return true;
            }
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((file == null) ? 0 : file.hashCode());
            return result;
        }

        public String toString() {
            // Example: "/storage/sdcard1 rw EXTERNAL R vfat" for a writable, removable,
            // non-emulated vfat volume.
            return file.getAbsolutePath() + (mReadOnly ? " ro " : " rw ") + mType + (mRemovable ? " R " : "") + (mEmulated ? " E " : "") + fileSystem;
        }
    }
}
