package com.dalsaza.lite.upload

/** Uploads one file through the API and gives back what the server made of it. */
abstract class UploadTask<T> {
    var taskId = Upload.generateId()

    /** Uploads on this thread; blocks. */
    abstract fun upload(): T
}
