/*
 * Reads and writes whole JSON text files for the i18n React Native module. A missing file on read
 * raises FileNotFoundException, which the module reports with its own code. A write deletes and
 * recreates the target file before writing, and it throws if the recreation fails.
 */
package com.jd.fs.i18n.fetcher;

import com.blankj.utilcode.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;

public class JsonFileHelper {

    /**
     * 读取json文件
     */
    public static String readJsonFile(String filePath) throws Exception{
        File jsonFile = new File(filePath);
        if (!jsonFile.exists()) {
            throw new FileNotFoundException("json文件不存在");
        }
        StringBuilder jsonBuilder = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(jsonFile))) {
            String line;
            // readLine strips line terminators and none are added back, so the returned text is
            // the file's lines joined with nothing between them. JSON tolerates this between
            // tokens.
            while ((line = br.readLine()) != null) {
                jsonBuilder.append(line);
            }
        }
        return jsonBuilder.toString();
    }

    /**
     * 写入json内容到文件
     */
    public static boolean writeJsonFile(String filePath, String jsonContent) throws Exception{
        File jsonFile = new File(filePath);
        // Any existing file is removed first, so the write fully replaces the old content instead
        // of appending to it.
        boolean result = FileUtils.createFileByDeleteOldFile(jsonFile);
        if ( !result ) {
            throw new RuntimeException("json文件重新创建失败");
        }
        try (Writer writer = new FileWriter(jsonFile)) {
            writer.write(jsonContent);
        }
        // The method returns true whenever it returns at all; every failure surfaces as a thrown
        // exception.
        return true;
    }
}
