package com.dalsaza.lite.audio.http.converter

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/** Writes a downloaded file as it is to be stored, telling [DownloadFileConverterListener] its progress. */
interface DownloadFileConverter {
    @Throws(IOException::class)
    fun convert(input: InputStream, output: OutputStream, listener: DownloadFileConverterListener)
}
