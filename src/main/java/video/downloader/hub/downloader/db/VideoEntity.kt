/*
 * Holds one download's source, file location and progress. The download manager changes it in
 * place, and it moves between components as a Parcelable. writeToParcel and createFromParcel
 * handle the same fields in the same order. Any new field must be added at the same position in
 * both, or every later field would read the wrong value.
 */
package video.downloader.hub.downloader.db

import android.os.Parcel
import android.os.Parcelable

/**
 * One row of the videos table. Status: 0 waiting, 1 preparing, 2 downloading, 3 paused, 4 done,
 * 5 failed, -1 removed. Type 2 is an HLS playlist, anything else a single file.
 */
class VideoEntity(var originalUrl: String, var name: String?) : Parcelable {
    var type: Int = 0
    var redirectUrl: String? = null
    var subName: String? = ""
    var pictureUrl: String? = null
    /**
     * A value of 0 means the total size is unknown, and progress is then not computed from bytes.
     */
    var fileSize: Long = 0
    var currentSize: Long = 0
    /**
     * A fraction from 0 to 1. For single files it is currentSize over fileSize, so 250 of 1000
     * gives 0.25; for HLS it counts segments; it is set to 1 on completion.
     */
    var currentProgress: Double = 0.0
    var currentSpeed: String? = null
    /**
     * Number of segments in the HLS playlist.
     */
    var tsSize: Int = 0
    var createTime: Long = 0
    var status: Int = 0
    var sourceUrl: String? = null
    var fileLocation: String? = null
    var isPrivate: Boolean = false
    /**
     * The variant bandwidth used to pick a stream from an HLS master playlist.
     */
    var bandwidth: Int = 0
    var taskId: Long = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(originalUrl)
        dest.writeString(name)
        dest.writeInt(type)
        dest.writeString(redirectUrl)
        dest.writeString(subName)
        dest.writeString(pictureUrl)
        dest.writeLong(fileSize)
        dest.writeLong(currentSize)
        dest.writeDouble(currentProgress)
        dest.writeString(currentSpeed)
        dest.writeInt(tsSize)
        dest.writeLong(createTime)
        dest.writeInt(status)
        dest.writeString(sourceUrl)
        dest.writeString(fileLocation)
        dest.writeInt(if (isPrivate) 1 else 0)
        dest.writeInt(bandwidth)
        dest.writeLong(taskId)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<VideoEntity> {
        /**
         * originalUrl is read with !!, so a null at that position throws. writeToParcel cannot
         * write one, because the property is non-null.
         */
        override fun createFromParcel(p: Parcel) = VideoEntity(p.readString()!!, p.readString()).apply {
            type = p.readInt()
            redirectUrl = p.readString()
            subName = p.readString()
            pictureUrl = p.readString()
            fileSize = p.readLong()
            currentSize = p.readLong()
            currentProgress = p.readDouble()
            currentSpeed = p.readString()
            tsSize = p.readInt()
            createTime = p.readLong()
            status = p.readInt()
            sourceUrl = p.readString()
            fileLocation = p.readString()
            // The Boolean travels as an int: written as 1 or 0, and any non-zero value reads back
            // as true.
            isPrivate = p.readInt() != 0
            bandwidth = p.readInt()
            taskId = p.readLong()
        }

        override fun newArray(size: Int) = arrayOfNulls<VideoEntity>(size)
    }
}
