/*
 * Feeds upload data from a file channel supplied by a ChannelSource. Length, reads and rewind all
 * go through d(), so whichever of them runs first opens the channel.
 */
package org.chromium.net;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import uploads.ChannelSource;

public final class c_2 extends UploadDataProvider {
  /**
   * Volatile so that the unlocked first check in d() sees a fully opened channel.
   */
  public volatile FileChannel b;
  public final Object d = new Object();
  public final ChannelSource c;

  public c_2(ChannelSource c) {
    this.c = c;
  }

  // opens the channel lazily, once, under the lock
  public final FileChannel d() throws IOException {
    if (this.b == null) {
      Object lock = this.d;
      synchronized (lock) {
        if (this.b == null) {
          this.b = this.c.openChannel();
        }
      }
    }
    return this.b;
  }

  @Override
  public final long getLength() throws IOException {
    return this.d().size();
  }

  @Override
  public final void read(UploadDataSink uploadDataSink, ByteBuffer byteBuffer) throws IOException {
    if (!byteBuffer.hasRemaining()) {
      throw new IllegalStateException("Cronet passed a buffer with no bytes remaining");
    }
    FileChannel fileChannel = this.d();
    int length;
    // Loops until at least one byte is read or the channel reaches end of file. A read of 0 tries
    // again, so reads of 0 then 512 leave total at 512 and stop.
    for (int total = 0; total == 0; total += length) {
      length = fileChannel.read(byteBuffer);
      if (length == -1) {
        break;
      }
    }
    // false tells the sink this is not the final chunk.
    uploadDataSink.onReadSucceeded(false);
  }

  @Override
  public final void rewind(UploadDataSink uploadDataSink) throws IOException {
    this.d().position(0L);
    uploadDataSink.onRewindSucceeded();
  }

  @Override
  public final void close() throws IOException {
    FileChannel fileChannel = this.b;
    if (fileChannel != null) {
      fileChannel.close();
    }
  }
}
