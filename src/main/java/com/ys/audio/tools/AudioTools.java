/*
 * Measures audio durations, stores them with file MD5 sums in the local database, and reshapes MP3
 * files by byte offsets. Two Thread subclasses time a file either through the native Silk2mp3 call
 * or through MediaPlayer, then write the result to database tables chosen by name or path. AMR
 * durations come from walking frame headers after a 6-byte offset and adding 20 ms per frame. MP3
 * editing runs in stages: fenLiData strips ID3v2 and 128-byte TAG blocks into a temporary copy,
 * initMP3Frame lists frame sizes, CutingMp3 uses that list to copy a time range, and the heBing
 * methods join two stripped files.
 */
package com.ys.audio.tools;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.util.Log;

import com.ys.audio.BaseApplication;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.jni.Silk2mp3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频处理类
 */

public class AudioTools {

	/**
	 * Background job that the caller builds with the database key name and the file path; start()
	 * runs all the work in run().
	 */
	public static class DurationThread extends Thread {

		String path;
		String name;

		public DurationThread(String name, String path) {
			this.name = name;
			this.path = path;
		}

		/**
		 * Only logs when the file is missing. For Silk input, the Silk2mp3 duration goes to one
		 * table: updateFavAudioDuration when the name contains "silk", otherwise
		 * updateAudioDuration. Other input is timed by MediaPlayer, whose milliseconds are divided
		 * by 1000 (65432 ms becomes 65) and written to both tables. The MD5 then goes to
		 * "audiofav" or "audio" depending on whether the path, not the name, contains ".silk".
		 */
		@Override
		public void run() {
			if (new File(path).exists()) {
				if (FileTypeUtils.getFileType(path) == "silk") {
					int duration = Silk2mp3.getSilkDuration(path);
					if (name.contains("silk")) {
						LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).updateFavAudioDuration(name, duration);
					} else {
						LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).updateAudioDuration(name, duration);
					}

				} else {
					MediaPlayer mediaPlayer = new MediaPlayer();
					// An IOException from setDataSource or prepare is logged and skips both
					// updates, and the player is still released after the catch.
					try {
						mediaPlayer.setDataSource(path);
						mediaPlayer.prepare();
						int duration = mediaPlayer.getDuration() / 1000;
						LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).updateAudioDuration(name, duration);
						LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).updateFavAudioDuration(name, duration);
					} catch (IOException e) {
						e.printStackTrace();
						Log.e("DurationThread error",path);
					}
					mediaPlayer.release();
				}
				String md5 = MD5.getFileMD5(path);
				if (path.contains(".silk")) {
					LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).updateMd5("audiofav", name, md5);
				} else {
					LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).updateMd5("audio", name, md5);
				}
			}
			Log.d("xxx", path + "  updated");
		}
	}

	/**
	 * Uses the same timing path as DurationThread but writes only through
	 * updateWorkWechatAudioDuration, stores no MD5 and logs nothing when the file is missing.
	 */
	static class DurationWorkWchatThread extends Thread {

		String path;
		String name;

		public DurationWorkWchatThread(String name, String path) {
			this.name = name;
			this.path = path;
		}

		@Override
		public void run() {
			if (new File(path).exists()) {
				if (FileTypeUtils.getFileType(path) == "silk") {
					int duration = Silk2mp3.getSilkDuration(path);

					LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).updateWorkWechatAudioDuration(name, duration);
				} else {
					MediaPlayer mediaPlayer = new MediaPlayer();
					try {
						mediaPlayer.setDataSource(path);
						mediaPlayer.prepare();
						int duration = mediaPlayer.getDuration() / 1000;
						LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).updateWorkWechatAudioDuration(name, duration);
					} catch (IOException e) {
						e.printStackTrace();
						Log.d("xxx", path);
					}
					mediaPlayer.release();

				}
			}
		}
	}


	/**
	 * Returns the native Silk2mp3 duration when the file exists, else 0. name is not read.
	 */
	public static int getAmrDurationSimple(String path, String name) throws IOException {
		if (new File(path).exists()) {
			return Silk2mp3.getSilkDuration(path);
		}
		return 0;
	}


	/**
	 * 获取amr文件时长
	 */
	public static int getAmrDuration2(File file) throws IOException {

		// Indexed by the 4-bit field taken from bits 3 to 6 of each frame's first byte. The value
		// is the number of bytes that follow that byte, so indices 9 to 15 advance pos by one byte
		// only.
		int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

		long duration = -1;

		/** 读大文件 */
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(file, "rw");
			long length = file.length();// 文件的长度
			int pos = 6;// 设置初始位置
			int frameCount = 0;// 初始帧数
			int frameSize = 0;
			byte[] bytes = new byte[1];

			// The loop ends in one of two ways. If pos passes length, duration stays at -1. If the
			// read at exactly pos == length fails, duration is reset to (length - 6) / 650 before
			// the frame time is added.
			while (pos <= length) {

				randomAccessFile.seek(pos);

				if (randomAccessFile.read(bytes, 0, 1) != 1) {

					duration = length > 0 ? ((length - 6) / 650) : 0;
					break;
				}

				frameSize = packedSize[(bytes[0] >> 3) & 0x0F];
				pos += frameSize + 1;
				frameCount++;
			}

			// Worked case: a 326-byte file whose ten frames each start with 0x3C (index 7, 31
			// bytes) visits pos 6, 38, …, 326. The read at 326 fails, so duration becomes 320/650
			// = 0, then 0 + 10*20 = 200 ms.
			duration += frameCount * 20;
		} catch (Throwable e) {
			// Any Throwable closes the file before it is rethrown; the normal path closes it after
			// the try.
			if (randomAccessFile != null)
				randomAccessFile.close();
			throw e;
		}
		randomAccessFile.close();
		// Converts milliseconds to whole seconds and adds one, so the 200 ms case returns 1, and a
		// duration of -1 also returns 1.
		return (int) (duration / 1000) + 1;
	}

	/**
	 * Returns MediaPlayer's duration in milliseconds, unlike the thread classes, which divide by
	 * 1000. The result is 0 for a null or empty path, or when setDataSource or prepare throws an
	 * IOException, which is swallowed.
	 */
	public static int getAudioFileVoiceTime(String filePath) {
		int duration = 0;
		if (filePath == null || filePath.isEmpty()) return duration;

		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			duration = mediaPlayer.getDuration();
		} catch (IOException ex) {}

		// stop, reset and release run on both the success path and the IOException path.
		mediaPlayer.stop();
		mediaPlayer.reset();
		mediaPlayer.release();

		return duration;
	}


	/**
	 * 获取amr文件时长
	 */
	public static int getAmrDuration(String filePath) throws IOException {

		// Walks the frames exactly as getAmrDuration2 does; only the final rounding differs.
		File file = new File(filePath);

		int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

		long duration = -1;

		/** 读大文件 */
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(file, "rw");
			long length = file.length();// 文件的长度
			int pos = 6;// 设置初始位置
			int frameCount = 0;// 初始帧数
			int frameSize = 0;
			byte[] bytes = new byte[1];

			while (pos <= length) {

				randomAccessFile.seek(pos);

				if (randomAccessFile.read(bytes, 0, 1) != 1) {

					duration = length > 0 ? ((length - 6) / 650) : 0;
					break;
				}

				frameSize = packedSize[(bytes[0] >> 3) & 0x0F];
				pos += frameSize + 1;
				frameCount++;
			}

			duration += frameCount * 20;
		} catch (Throwable e) {
			if (randomAccessFile != null)
				randomAccessFile.close();
			throw e;
		}
		randomAccessFile.close();
		// With the 200 ms case, halfSeconds = 200/2000 = 0 and the result is 0/2 + 3 = 3. A 10000
		// ms total gives 5, then 5/2 + 3 = 5.
		int halfSeconds = (int) (duration / 2000);
		return halfSeconds / 2 + 3;
	}

	/**
	 * 分离数据和id3和tag
	 */
	public static String fenLiData(String path) throws IOException {

		// Writes path+"01" without a leading ID3v2 block, then path+"001" without a trailing
		// 128-byte block that begins with "TAG". It deletes the "01" copy and returns the "001"
		// path; the source file is only read.
		File file = new File(path);// 源文件
		File newFile = new File(path + "01");
		File combineFile = new File(path + "001");
		try (RandomAccessFile accessFile = new RandomAccessFile(file, "rw");
		FileOutputStream outputStream = new FileOutputStream(newFile)) {// 文件输出流，
		byte[] headInfo = new byte[3];
		accessFile.read(headInfo);
		String id3 = new String(headInfo);
		if (id3.equals("ID3")) {// id3
			accessFile.seek(6);// 跳过前6个字节，读取标签大小
			byte[] bytezs = new byte[4];
			accessFile.read(bytezs);
			// Each of the four size bytes keeps 7 bits, and 10 is added for the header itself.
			// Bytes 00 00 02 01 give (2<<7) + 1 + 10 = 267, so copying starts at offset 267.
			int audioStart = ((bytezs[0] & 0x7f) << 21) + ((bytezs[1] & 0x7f) << 14) + ((bytezs[2] & 0x7f) << 7) + (bytezs[3] & 0x7f) + 10;
			accessFile.seek(audioStart);
			byte[] bytes = new byte[4096];
			int b = -1;
			while ((b = accessFile.read(bytes)) != -1) {
				outputStream.write(bytes, 0, b);
			}
			outputStream.close();
			accessFile.close();
		} else {

			// Without an "ID3" prefix, the whole file is copied unchanged.
			accessFile.seek(0);
			byte[] bytes = new byte[4096];
			int b = -1;
			while ((b = accessFile.read(bytes)) != -1) {
				outputStream.write(bytes, 0, b);
			}
			outputStream.close();
			accessFile.close();
		}
		}
		//去除TAG
		RandomAccessFile accessFile1 = new RandomAccessFile(newFile, "rw");
		try {
		byte[] headByte = new byte[3];
		// If the stripped copy is shorter than 128 bytes, this seek position is negative and
		// throws an IOException. The finally block still deletes the "01" file before the
		// exception propagates.
		accessFile1.seek(accessFile1.length() - 128);
		accessFile1.read(headByte);
		String ta = new String(headByte);
		if (ta.equals("TAG")) {

			FileOutputStream fos = new FileOutputStream(combineFile);// 文件输出流，
			accessFile1.seek(0);
			// The body minus the 128-byte trailer is read in one call, into an array sized from
			// the file length.
			long disierId3 = accessFile1.length() - 128;
			byte[] bytes1 = new byte[(int) disierId3];
			accessFile1.read(bytes1);
			fos.write(bytes1);

			accessFile1.close();
			fos.close();

		} else {

			FileOutputStream fos = new FileOutputStream(combineFile);// 文件输出流，
			accessFile1.seek(0);
			byte[] bytes1 = new byte[4096];
			int c = -1;
			while ((c = accessFile1.read(bytes1)) != -1) {
				fos.write(bytes1, 0, c);
			}
			accessFile1.close();
			fos.close();

		}
		} finally {
			// Runs on every exit, so the intermediate "01" file is deleted whether stripping
			// succeeded or threw. The "001" file is left for the caller.
			accessFile1.close();
			if (newFile.exists()) {
				newFile.delete();
			}
		}

		return combineFile.getAbsolutePath();
	}

	/***
	 * 返回已解析所有帧长度的一个list
	 */
	public static List<Integer> initMP3Frame(String path) {

		// Treats the file as frame headers placed back to back from offset 0. It returns each
		// frame's byte size in order, or null when the file cannot be opened or a header gives a
		// zero bit rate or sample rate.
		File file = new File(path);

		List<Integer> list = new ArrayList<>();
		long filesize = file.length();

		RandomAccessFile accessFile = null;
		try {
			accessFile = new RandomAccessFile(file, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		// 循环为了解析每一个帧

		int offset = 0;// 记录当前帧的偏移
		while (offset < filesize) {
			// 从不同部位解析帧信息,需要的字节数是4
			byte[] bytes = new byte[4];
			try {
				// A failed seek or read is only printed. The fresh array then stays zero, bit-rate
				// index 0 maps to 0, and the method returns null.
				accessFile.seek(offset);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				accessFile.read(bytes);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Byte 2 of the header holds the bit-rate index in its high four bits, the sample-rate
			// index in the next two bits and the padding flag in bit 1.
			int bitRate = getBitRate((bytes[2] >> 4) & 0x0f) * 1000;
			int sampleRate = getsampleRate((bytes[2] >> 2) & 0x03);
			int padding = (bytes[2] >> 1) & 0x01;

			int size = 0;
			if (bitRate == 0 || sampleRate == 0) {
				closeQuietly(accessFile);
				return null;
			}
			// 计算每个帧的字节数
			size = (144 * bitRate) / sampleRate + padding;
			// The last frame may end past filesize; the loop stops once offset reaches or passes
			// it.
			offset += size;
			list.add(size);
		}
		closeQuietly(accessFile);
		return list;
	}

	/***
	 * 返回已裁剪的音频文件的存放路径，裁剪后删除源文件。
	 * list是通过initMP3Frame()方法返回的每一帧长度。
	 * startSeconds：开始裁剪的时间，注意是秒为单位。
	 * endSeconds：结束裁剪的时间，注意是秒为单位。
	 */
	public static String CutingMp3(String path, String name, List<Integer> list, double startSeconds, double endSeconds) throws IOException {


		// list must come from initMP3Frame for this same file, because byte offsets are sums of
		// its entries.
		File file = new File(path);

		// Output goes to a fixed folder on external storage, which is created if absent.
		File newFile = new File("/storage/emulated/0/HH音乐播放器/切割/");
		newFile.mkdirs();

		// 每帧约0.026秒
		int startFrame = (int) (startSeconds / 0.026);
		// Seconds become frame indices by truncating division, so 1.0 s and 3.0 s give frames 38
		// and 115.
		int endFrame = (int) (endSeconds / 0.026);

		// endFrame may equal list.size(), which selects up to the end of the file.
		if (startFrame > endFrame || startFrame < 0 || endFrame < 0 || endFrame > list.size()) {
			return null;
		}

		/***
		 * startOffset 开始帧的偏移量
		 */
		long startOffset = 0;
		// 结束帧的偏移量
		long endOffset = 0;

		// startOffset ends as the byte position where frame startFrame begins; the next loop gives
		// the position where frame endFrame begins.
		for (int i = 0; i < startFrame; i++) {
			startOffset += list.get(i);
		}

		for (int i = 0; i < endFrame; i++) {
			endOffset += list.get(i);
		}

		RandomAccessFile accessFile = new RandomAccessFile(file, "rw");
		accessFile.seek(startOffset);
		File resultFile = new File("/storage/emulated/0/HH音乐播放器/切割/" + name + "(HH切割)" + ".mp3");
		// An existing file with the same name is overwritten.
		FileOutputStream outputStream = new FileOutputStream(resultFile);
		// Copies bytes [startOffset, endOffset) in one read, and the source file is deleted afterwards.
		byte[] bytes = new byte[(int) (endOffset - startOffset)];
		accessFile.read(bytes);

		outputStream.write(bytes);
		accessFile.close();
		outputStream.close();

		if (file.exists()) {

			file.delete();
		}

		return resultFile.getAbsolutePath();
	}

	/**
	 * Closes the file and prints any IOException instead of throwing it, so callers can return
	 * right after.
	 */
	private static void closeQuietly(RandomAccessFile file) {
		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the 4-bit header index to kbps. Indices 0 and 15 map to 0, which initMP3Frame treats as
	 * an invalid header.
	 */
	private static int getBitRate(int arg) {

		int[] bit = new int[]{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
		return bit[arg];

	}

	/**
	 * Maps the 2-bit header index to Hz. Index 3 returns 0, which initMP3Frame also rejects.
	 */
	private static int getsampleRate(int arg) {

		int[] samprate = new int[]{44100, 48000, 32000, 0};
		return samprate[arg];

	}

	/**
	 * Strips tags from both inputs via fenLiData, writes the first stripped copy to acutal and
	 * appends the second. It then deletes the two "001" copies and returns acutal's absolute path;
	 * the two source files are kept.
	 */
	public static String heBingMp3(String oldPath1, String oldPath2, String acutal) throws IOException {
		//首先进行分离
		String path1 = fenLiData(oldPath1);
		String path2 = fenLiData(oldPath2);
		File file1 = new File(path1);
		File file2 = new File(path2);
		File file3 = new File(acutal);
		// The streams are closed by try, also when a read or write throws.
		try (FileInputStream input1 = new FileInputStream(file1);// 文件输入流，以字节的方式读取
		FileOutputStream output = new FileOutputStream(file3)) {// 文件输出流，所有输入流都是做好以后添加到输出流里
		byte[] bytes = new byte[1024 * 4];
		int b = -1;
		while ((b = input1.read(bytes)) != -1) {// 读取到结尾没有了，为-1，当不为-1时边读取边添加到输出流里
			output.write(bytes, 0, b);// 把本地读取出来的的bytes数组（即读进流里）作为output的输出
		}
		}
		// This stream opens acutal in append mode, so it must run after the first block has
		// written and closed the output.
		try (FileInputStream input2 = new FileInputStream(file2);// 文件输入流
		FileOutputStream output2 = new FileOutputStream(file3, true)) {// 输出从追加开始写入
		byte[] bytes2 = new byte[1024 * 4];
		int c = -1;
		while ((c = input2.read(bytes2)) != -1) {
			output2.write(bytes2, 0, c);
		}
		}
		if (file1.exists()) {
			file1.delete();
		}
		if (file2.exists()) {
			file2.delete();
		}

		return file3.getAbsolutePath();

	}

	/**
	 * Runs the same strip, copy, append and delete steps as heBingMp3, but closes each stream by
	 * hand. Only the intermediate "001" copies are deleted.
	 */
	public static String heBingMp3WithoutDel(String oldPath1, String oldPath2, String acutal) throws IOException {
		//首先进行分离
		String path1 = fenLiData(oldPath1);
		String path2 = fenLiData(oldPath2);
		File file1 = new File(path1);
		File file2 = new File(path2);
		File file3 = new File(acutal);
		FileInputStream input1 = new FileInputStream(file1);// 文件输入流，以字节的方式读取
		FileOutputStream output = new FileOutputStream(file3);// 文件输出流，所有输入流都是做好以后添加到输出流里
		byte[] bytes = new byte[1024 * 4];
		int b = -1;
		while ((b = input1.read(bytes)) != -1) {// 读取到结尾没有了，为-1，当不为-1时边读取边添加到输出流里
			output.write(bytes, 0, b);// 把本地读取出来的的bytes数组（即读进流里）作为output的输出
		}
		input1.close();
		output.close();
		FileInputStream input2 = new FileInputStream(file2);// 文件输入流
		FileOutputStream output2 = new FileOutputStream(file3, true);// 输出从追加开始写入
		byte[] bytes2 = new byte[1024 * 4];
		int c = -1;
		while ((c = input2.read(bytes2)) != -1) {
			output2.write(bytes2, 0, c);
		}
		input2.close();
		output2.close();
		if (file1.exists()) {
			file1.delete();
		}
		if (file2.exists()) {
			file2.delete();
		}

		return file3.getAbsolutePath();

	}

	/**
	 * Reads track 0 only. The bitrate value is read but discarded; only the sample rate is
	 * returned, or 0 when the file cannot be opened.
	 */
	public static int getMp3SampleRate(String mp3Path) {
		/**
		 * 测试mp3的信息与消息
		 */
		MediaExtractor ex = new MediaExtractor();
		try {
			ex.setDataSource(mp3Path);
		} catch (IOException e) {
			e.printStackTrace();
			// A setDataSource failure releases the extractor here, because the finally block below
			// is not yet in force.
			ex.release();
			return 0;
		}
		// Any exception from getTrackFormat or getInteger propagates after the finally block
		// releases the extractor.
		try {
			MediaFormat mf = ex.getTrackFormat(0);
			mf.getInteger(MediaFormat.KEY_BIT_RATE);
			int mp3SampeRate = mf.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			return mp3SampeRate;
		} finally {
			ex.release();
		}
	}
}
