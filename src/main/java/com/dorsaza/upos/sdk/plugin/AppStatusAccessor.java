/*
 * Reads and writes per-app boolean flags kept in a JSON status file under a fixed resource
 * directory, with execute choosing the handler by action name. Every handler fills a
 * HermesPluginResult with an inner code and message: 0 success, 1 parse or JSON failure, 2 bad
 * parameter, 8 unsupported action and 10 I/O failure. Setters read the whole file, change one key
 * and write the whole object back, so keys they do not touch, such as NeedUpdate, are kept.
 * Getters read one key and treat a missing file as false. Every appId is checked by statusFilePath
 * before any file is opened.
 */
package com.dorsaza.upos.sdk.plugin;

import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppStatusAccessor extends HermesPluginEntry {
	// resource dir
	public final String resourceDir = "/Share/UmsTssMaster/resource/";
	// file
	public final String statusFileName = "/App.Status.json";

	public AppStatusAccessor() {
		super("aa0bdc5b6b80f779518646bf4b400b4b", "app-status-accessor",
				"0.1.0");
	}

	@Override
	public HermesPluginResult execute(String serviceId, String action,
			JSONArray args, HermesCallbackContext cbc) {
		// Action names are matched case-sensitively; anything other than the two known actions
		// returns code 8 without touching any file.
		HermesPluginResult result;
		// set app status
		if (action.equals("setAppStatus")) {
			result = handleSetAppStatus(args, cbc);
		}
		// get app status
		else if (action.equals("getAppStatus")) {
			result = handleGetAppStatus(args, cbc);
		}
		// command not support
		else {
			result = new HermesPluginResult();
			result.setInnerCode(8);
			result.setMessage("Command not support");
		}

		return result;
	}
	
	// ------------------------ 处理接口 SetAppStatus -------------------------

	/**
	 * 调用类
	 * 功    能：保存app状态
	 * 参数1：传入参数名（String），0:NeedSettle,1:NeedUploadTx
	 * 参数2：appId(String)
	 * 参数3：参数值(boolean)
	 * */
	public final HermesPluginResult handleSetAppStatus(JSONArray args, HermesCallbackContext cbc) {
		// Expects args as [name, appId, value]; a missing entry at any of the three positions
		// gives code 2 before any file is read. The value is taken raw, so its type is checked
		// later by the writer.
		HermesPluginResult result = new HermesPluginResult();
		
		String name;
		String appId;
		Object value;
		// check args
		try {
			name = args.getString(0);
			appId = args.getString(1);
			value = args.get(2);
		} catch (JSONException e) {
			result.setInnerCode(2);
			result.setMessage("Bad param");
			return result;
		}
		
		// name == NeedSettle
		if (name.equals("NeedSettle")) {
			// write need settle
			writeNeedSettle(result, appId, value);
		}
		// name == NeedUploadTx
		else if (name.equals("NeedUploadTx")) {
			// write need upload tx
			writeNeedUploadTx(result, appId, value);
		}
		// name invalid
		else {
			// Only NeedSettle and NeedUploadTx can be written here; NeedUpdate can be read through
			// getAppStatus but has no setter in this class.
			result.setInnerCode(2);
			result.setMessage("Bad param");
		}

		return result;
	}

	/*
	 * 写NeedSettle */
	public final void writeNeedSettle(HermesPluginResult result, String appId, Object value) {
		// The value must arrive as a JSON boolean; a string such as "true" or a number is rejected
		// with code 2 rather than converted.
		if (!(value instanceof Boolean)) {
			result.setInnerCode(2);
			result.setMessage("Bad param");
			return;
		}
		boolean needSettle = (boolean)value;
		
		// file path
		String filePath = statusFilePath(appId);
		// A null path means the appId resolved outside the resource directory or could not be made
		// canonical, so nothing is read or written.
		if (filePath == null) {
			result.setInnerCode(2);
			result.setMessage("Bad param");
			return;
		}
		// App.Status JSON object
		JSONObject osStatus;
		
		// read the App.Status.json
		try {
			// read file
			String statusContent = readFileText(filePath);
			// get json object
			Object jsonObject = new JSONTokener(statusContent).nextValue();
			osStatus = (JSONObject)jsonObject;
			// parse failed
			if (osStatus == null) {
				result.setInnerCode(1);
				result.setMessage("Fail");
				return;
			}
		} 
		// 文件内容格式不合法
		catch (JSONException e) {
			result.setInnerCode(1);
			result.setMessage("Json exception");
			return;
		}
		// file not exist
		catch (FileNotFoundException e) {
			// A missing status file is not an error here: the flag goes into a fresh empty object,
			// and writing that object creates the file.
			osStatus = new JSONObject();
		}
		// 读文件失败
		catch (IOException e) {
			result.setInnerCode(10);
			result.setMessage("IO Exception");
			return;
		}
		
		// put NeedSettle
		try {
			// put replaces only this key; every other key parsed from the existing file is kept
			// and written back.
			osStatus.put("NeedSettle", needSettle);
		} catch (JSONException e) {
			result.setInnerCode(1);
			result.setMessage("Json exception");
			return;
		}
		
		// get json string
		String osStatusJsonString = osStatus.toString();
		// get bytes
		byte[] contentBytes = osStatusJsonString.getBytes();
		// write file
		FileOutputStream os = null;
		try {
			// FileOutputStream truncates the file, so the full serialized object is rewritten each
			// time; if the app's directory does not exist the open fails and code 10 is returned.
			os = new FileOutputStream(filePath);
			os.write(contentBytes);
			result.setInnerCode(0);
			result.setMessage("Success");
		} 
		// 文件打开或IO操作失败
		catch (IOException e) {
			result.setInnerCode(10);
			result.setMessage("IO Exception");
		} finally {
			// Runs whether or not the write succeeded; os is still null when the open itself
			// failed, which closeQuietly accepts.
			closeQuietly(os);
		}
	}

	
	
	// ------------------------ 处理接口 GetAppStatus -------------------------

	/**
	 * 调用类
	 * 功    能：获取app状态
	 * 参数1：name（String） 0:NeedUpdate,1:NeedSettle,2:NeedUploadTx
	 * 参数2：appId(String)
	 * */
	public final HermesPluginResult handleGetAppStatus(JSONArray args,
			HermesCallbackContext cbc) {
        // Expects args as [name, appId]; a missing entry at either position gives code 2 before
        // any file is read.
        HermesPluginResult result = new HermesPluginResult();
		
		// name
		String name;
		String appId;
		// check args
		try {
			name = args.getString(0);
			appId = args.getString(1);
		} catch (JSONException e) {
			result.setInnerCode(2);
			result.setMessage("Bad param");
			return result;
		}

		// name == NeedUpdate
		if (name.equals("NeedUpdate")) {
			// read need update
			readNeedUpdate(result, appId);
		}
		// name == NeedSettle
		else if (name.equals("NeedSettle")) {
			// read need settle
			readNeedSettle(result, appId);
		}
		// name == NeedUploadTx
		else if (name.equals("NeedUploadTx")) {
			// read need upload tx
			readNeedUploadTx(result, appId);
		}
		// name invalid
		else {
			result.setInnerCode(2);
			result.setMessage("Bad param");
		}
		
		return result;
	}

	/*
	 * 读NeedUpdate */
	public final void readNeedUpdate(HermesPluginResult result, String appId) {
		// file path
		String filePath = statusFilePath(appId);
		if (filePath == null) {
			result.setInnerCode(2);
			result.setMessage("Bad param");
			return;
		}

		try {
			// read file
			String statusContent = readFileText(filePath);
			// get json object
			Object jsonObject = new JSONTokener(statusContent).nextValue();
			JSONObject osStatus = (JSONObject)jsonObject;

			// ok
			if (osStatus != null) {
				// optBoolean yields false when the key is absent, so a file written only by the
				// setters here reports NeedUpdate as false.
				boolean needUpdate = osStatus.optBoolean("NeedUpdate");
				result.setData(needUpdate);
				result.setInnerCode(0);
				result.setMessage("Success");
			} 
			// parse failed
			else {
				result.setInnerCode(1);
				result.setMessage("Fail");
			}
		}
		// 文件内容格式不合法
		catch (JSONException e) {
			result.setInnerCode(1);
			result.setMessage("Json exception");
		}
		// file not exist
		catch (FileNotFoundException e) {
			// A missing file means no flag has been stored yet, and that is reported as a
			// successful false rather than as an error.
			result.setData(false);
			result.setInnerCode(0);
			result.setMessage("Success");
		}
		// 读文件失败
		catch (IOException e) {
			result.setInnerCode(10);
			result.setMessage("IO Exception");
		}
	}
	
	/**
	 * 读NeedSettle */
	public final void readNeedSettle(HermesPluginResult result, String appId) {
		// file path
		String filePath = statusFilePath(appId);
		if (filePath == null) {
			result.setInnerCode(2);
			result.setMessage("Bad param");
			return;
		}
		
		// try read file
		try {
			// read file
			String statusContent = readFileText(filePath);
			// get json object
			Object jsonObject = new JSONTokener(statusContent).nextValue();
			JSONObject osStatus = (JSONObject)jsonObject;

			// ok
			if (osStatus != null) {
				// A missing NeedSettle key reads as false, the same answer the missing-file case
				// below gives.
				boolean needSettle = osStatus.optBoolean("NeedSettle");
				result.setData(needSettle);
				result.setInnerCode(0);
				result.setMessage("Success");
			} 
			// parse failed
			else {
				result.setInnerCode(1);
				result.setMessage("Fail");
			}
		}
		// 文件内容格式不合法
		catch (JSONException e) {
			result.setInnerCode(1);
			result.setMessage("Json exception");
		}
		// file not exist
		catch (FileNotFoundException e) {
			result.setData(false);
			result.setInnerCode(0);
			result.setMessage("Success");
		}
		// 读文件失败
		catch (IOException e) {
			result.setInnerCode(10);
			result.setMessage("IO Exception");
		}
	}
	
	/*
	 * 写NeedUploadTx */
	public final void writeNeedUploadTx(HermesPluginResult result, String appId, Object value) {
		// Follows the same checks and read-modify-write steps as writeNeedSettle and differs only
		// in the key, so any change to that flow has to be made in both methods to keep them
		// consistent.
		if (!(value instanceof Boolean)) {
			result.setInnerCode(2);
			result.setMessage("Bad param");
			return;
		}
		boolean needUploadTx = (boolean)value;
		
		// file path
		String filePath = statusFilePath(appId);
		if (filePath == null) {
			result.setInnerCode(2);
			result.setMessage("Bad param");
			return;
		}
		// App.Status JSON object
		JSONObject osStatus;
		
		// read the App.Status.json
		try {
			// read file
			String statusContent = readFileText(filePath);
			// get json object
			Object jsonObject = new JSONTokener(statusContent).nextValue();
			osStatus = (JSONObject)jsonObject;
			// parse failed
			if (osStatus == null) {
				result.setInnerCode(1);
				result.setMessage("Fail");
				return;
			}
		} 
		// 文件内容格式不合法
		catch (JSONException e) {
			result.setInnerCode(1);
			result.setMessage("Json exception");
			return;
		}
		// file not exist
		catch (FileNotFoundException e) {
			osStatus = new JSONObject();
		}
		// 读文件失败
		catch (IOException e) {
			result.setInnerCode(10);
			result.setMessage("IO Exception");
			return;
		}
		
		// put NeedUploadTx
		try {
			// Only NeedUploadTx is replaced; NeedSettle and any other stored keys are written back
			// unchanged.
			osStatus.put("NeedUploadTx", needUploadTx);
		} catch (JSONException e) {
			result.setInnerCode(1);
			result.setMessage("Json exception");
			return;
		}
		
		// get json string
		String osStatusJsonString = osStatus.toString();
		// get bytes
		byte[] contentBytes = osStatusJsonString.getBytes();
		// write file
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(filePath);
			os.write(contentBytes);
			result.setInnerCode(0);
			result.setMessage("Success");
		} 
		// 文件打开或IO操作失败
		catch (IOException e) {
			result.setInnerCode(10);
			result.setMessage("IO Exception");
		} finally {
			closeQuietly(os);
		}
	}
	
	/**
	 * 读NeedUploadTx */
	public final void readNeedUploadTx(HermesPluginResult result, String appId) {
		// file path
		String filePath = statusFilePath(appId);
		if (filePath == null) {
			result.setInnerCode(2);
			result.setMessage("Bad param");
			return;
		}
		
		// try read file
		try {
			// read file
			String statusContent = readFileText(filePath);
			// get json object
			Object jsonObject = new JSONTokener(statusContent).nextValue();
			JSONObject osStatus = (JSONObject)jsonObject;

			// ok
			if (osStatus != null) {
				// A missing NeedUploadTx key reads as false, the same answer a missing file gives.
				boolean needUploadTx = osStatus.optBoolean("NeedUploadTx");
				result.setData(needUploadTx);
				result.setInnerCode(0);
				result.setMessage("Success");
			} 
			// parse failed
			else {
				result.setInnerCode(1);
				result.setMessage("Fail");
			}
		}
		// 文件内容格式不合法
		catch (JSONException e) {
			result.setInnerCode(1);
			result.setMessage("Json exception");
		}
		// file not exist
		catch (FileNotFoundException e) {
			result.setData(false);
			result.setInnerCode(0);
			result.setMessage("Success");
		}
		// 读文件失败
		catch (IOException e) {
			result.setInnerCode(10);
			result.setMessage("IO Exception");
		}
	}	
	
	// ------------------------ Non-callback Function -------------------------
	
	/*
	 * status file path of the app, null if it lies outside the resource dir */
	private String statusFilePath(String appId) {
		// Worked example: appId "pos01" gives
		// "/Share/UmsTssMaster/resource/pos01/App.Status.json", whose canonical form lies under
		// the base, so that path is returned. appId "../x" becomes
		// "/Share/UmsTssMaster/x/App.Status.json" when made canonical, which fails the prefix
		// test, so null is returned.
		String filePath = resourceDir + appId + statusFileName;
		try {
			String base = new File(resourceDir).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			// Appending the separator makes a sibling such as "../resource2" fail the test, which
			// a bare startsWith(base) would let through.
			if (!target.startsWith(base + File.separator)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		// The path as built, not its canonical form, is returned and later opened by the callers.
		return filePath;
	}
	
	/*
	 * 读文件（文本）*/
	public final String readFileText(String filePath) 
			throws FileNotFoundException, IOException {
		// file object
		File file = new File(filePath);
		// file exist ?
		if (!file.exists()) {
			// A missing file and a directory both surface as FileNotFoundException, which the
			// callers treat as no status stored yet.
			throw new FileNotFoundException();
		}
		// file is directory ?
		if (file.isDirectory()) {
			throw new FileNotFoundException();
		}
		
		// file length
		int fileLen = (int)file.length();
		// file bytes
		byte[] fileBytes = new byte[fileLen];
		// read bytes and return file content
		try {
			// The whole file is read into one buffer sized from file.length() and then decoded as
			// UTF-8.
			FileInputStream ifs = new FileInputStream(file);
			try {
				readFully(ifs, fileBytes, 0, fileLen);
			} finally {
				ifs.close();
			}
			return new String(fileBytes, "UTF-8");
		} catch (IOException e) {
			// Any IOException here, including a FileNotFoundException from opening the stream, is
			// rethrown as a plain IOException, so callers report code 10 instead of treating the
			// file as absent.
			throw new IOException();
		}
	}
	
	/*
	 * 读文件 */
	public final void readFully(InputStream inputStream, byte[] buffer, int offset,
			int length) throws IOException {
		// Reads exactly length bytes into buffer starting at offset, adding up partial reads
		// because read may return fewer bytes than asked; for length 0 it returns at once. A
		// stream that ends early throws, so a partly filled buffer is never decoded.
		int totalReadNum = 0;
		while (totalReadNum < length) {
			int readNum = inputStream.read(buffer, offset + totalReadNum, length
					- totalReadNum);
			if (readNum < 0) {
				throw new IOException("End of stream");
			}
			totalReadNum += readNum;
		}
	}
	
	/*
	 * close quietly
	 * */
	public static final void closeQuietly(OutputStream outputStream) {
		// Accepts null so it can run in a finally block after a failed open; close errors are
		// dropped because the result code has already been set.
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				// Ignored
			}
		}
	}
}
