/*
 * Dumps the app's SQLite databases and shared preference files into a dated folder under
 * DeviceConstants.baseDir. exportLogs clears the whole more/ root, recreates more/<today>/db, and
 * only if that succeeds calls exportDatabases and then exportPrefs with the same date string.
 * exportDatabases lists every .db file beside mdm.db, collects each one's table names, and writes
 * each table to db/<database>/<table>.csv with a header row. exportPrefs copies the files of the
 * app's shared_prefs folder into more/<today>/shared_prefs.
 */
package com.nq.mdm.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.FileUtils;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.DeviceConstants;
import com.nq.mdm.push.PushExeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * db日志导出
 */
public class DbLogExporter
{
    private static final String TAG = DbLogExporter.class.getName();

    /**
     * 根目录
     */
    private static final String logRoot = DeviceConstants.baseDir + "more/";

    public static void exportLogs(Context context)
    {
        boolean canUse = false;

        // 今日格式yyyy-MM-dd
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date());

        File root = new File(logRoot);

        // 先删除之前的文件夹
        if (root.exists())
        {
            // Removes all earlier exports, not only today's, so the root holds just the newest
            // dump.
            PushExeUtil.deleteFile(root);
        }

        // If the root cannot be created, canUse stays false and neither databases nor preferences
        // are exported.
        if (!root.exists() && !root.mkdirs())
        {
            // 创建根目录失败
            AppLogger.debug(TAG, "创建日志目录失败！");
        }
        else
        {
            // 每个子目录为一个日期
            File dir = new File(logRoot + today + "/db");

            if (dir.exists())
            {
                PushExeUtil.deleteFile(dir);
            }

            // 创建子目录
            if (!dir.exists() && !dir.mkdirs())
            {
                AppLogger.debug(TAG, "创建日志目录失败2！");
            }
            else
            {
                canUse = true;
            }
        }

        // 状态可用再导出
        if (canUse)
        {
            // 导出到db文件夹
            exportDatabases(context, today);

            // Runs even when exportDatabases returned early, for example below API level 11 or
            // after a folder failure.
            exportPrefs(context, today);
        }

    }

    /**
     * Only the parent folder of mdm.db is used, so every .db file in the app's databases folder is
     * exported, not just mdm.db.
     */
    private static void exportDatabases(Context context, String today)
    {
        // 获取数据库信息
        String dbName = "mdm.db";
        File dbFile = context.getDatabasePath(dbName);
        File dbDir = dbFile.getParentFile();

        String[] dbNames = null;
        // Cursor.getType, used below to format each column, exists only from API level 11, so
        // older devices skip this step.
        if (Build.VERSION.SDK_INT < 11)
        {
            AppLogger.debug(TAG, "版本低于11，无法获得数据库信息");
            return;
        }
        else
        {
            // File.list returns null when the folder is missing or cannot be read, and the whole
            // database export is then skipped.
            dbNames = dbDir.list(new DbFileFilter());
        }

        // 获取数据库名
        if (dbNames != null)
        {

            // Table names for every database are gathered in this first pass; the second pass
            // below creates folders and writes the CSV files.
            Map<String, List<String>> map = new HashMap<String, List<String>>();

            // 遍历获取表名
            for (String db : dbNames)
            {
                // openOrCreateDatabase resolves the bare file name inside the app's databases
                // folder, the same folder listed above.
                final SQLiteDatabase database =
                        context.openOrCreateDatabase(db, Context.MODE_PRIVATE, null);
                List<String> tbNames = new ArrayList<String>();
                // sqlite_master also lists any internal tables present in the file, and those are
                // dumped like any other table.
                final Cursor cursor = database.rawQuery("select name from sqlite_master"
                        + " where type='table' order by name", null);

                if (cursor != null)
                {
                    while (cursor.moveToNext())
                    {
                        // 添加表数据名
                        tbNames.add(cursor.getString(0));
                    }

                    cursor.close();
                }
                map.put(db, tbNames);
            }

            // 创建目录，并导出数据库
            for (String db : map.keySet())
            {
                File dbDirs = new File(logRoot + today + "/db/" + db + "/");

                if (!dbDirs.exists())
                {
                    if (!dbDirs.mkdirs())
                    {
                        AppLogger.debug(TAG, "创建db日志出错！");
                        // A folder failure returns from the method, abandoning this and every
                        // remaining database.
                        return;
                    }
                }

                final SQLiteDatabase sqLiteDatabase =
                        context.openOrCreateDatabase(db, Context.MODE_PRIVATE, null);
                System.out.println("-------------" + db + "-------------------");

                for (String tb : map.get(db))
                {
                    File dbCSV = new File(
                            logRoot + today + "/db/" + db + "/" + tb + ".csv");

                    // 文件若存在，删除
                    if (dbCSV.exists())
                    {
                        dbCSV.delete();
                    }

                    // 创建table文件
                    boolean result = false;
                    try
                    {
                        result = dbCSV.createNewFile();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        AppLogger.debug(TAG, "创建table日志出错！");
                        // A table whose CSV file cannot be created is skipped, and the loop
                        // continues with the next table.
                        continue;
                    }

                    if (!result)
                    {
                        AppLogger.debug(TAG, "创建table日志出错！");
                        continue;
                    }

                    // 导出表数据
                    final Cursor cursor =
                            sqLiteDatabase.rawQuery("select * from " + tb, null);
                    FileOutputStream outputStream = null;

                    try
                    {
                        outputStream = new FileOutputStream(dbCSV);


                        // A null cursor leaves the newly created CSV file empty.
                        if (cursor != null)
                        {
                            String columnName;
                            StringBuffer sb;
                            int columnCount;
                            List<String> columnValues = new ArrayList<String>();
                            // The header is built only while formatting the first row, so a table
                            // with no rows yields an empty file without column names.
                            boolean writeColName = false; // 用于判断 是否需要写入列名

                            // 循环输出表数据
                            while (cursor.moveToNext())
                            {
                                // 记录 "列数"
                                columnCount = cursor.getColumnCount();
                                // 生成字符串的对象
                                sb = new StringBuffer();
                                // 列值集合 清空
                                columnValues.clear();
                                // 遍历 列数，这样就可以得到 列名，结果集等 集合了
                                for (int i = 0; i < columnCount; i++)
                                {
                                    // 得到列名 因为遍历结果集只能得到 值而不能得到列名！
                                    columnName = cursor.getColumnName(i);

                                    // 添加列名 判断是否需要写入列名
                                    if (!writeColName)
                                    {
                                        if (i > 0)
                                        {
                                            sb.append(",");
                                        }
                                        sb.append(columnName);
                                    }

                                    String value = "";
                                    // 根据每列的数据类型 类行
                                    if (cursor.getType(i) == Cursor.FIELD_TYPE_BLOB)
                                    {
                                        // new String(byte[]) decodes blob bytes with the platform
                                        // default charset.
                                        byte[] bb = cursor.getBlob(i);
                                        value = new String(bb);
                                    }
                                    else if (cursor.getType(
                                            i) == Cursor.FIELD_TYPE_INTEGER)
                                    {
                                        value = String.valueOf(cursor.getLong(i));
                                    }
                                    else if (cursor.getType(i) == Cursor.FIELD_TYPE_FLOAT)
                                    {
                                        // getFloat narrows REAL values to float, so digits beyond
                                        // float precision are lost.
                                        value = String.valueOf(cursor.getFloat(i));
                                    }
                                    else if (cursor.getType(i) == Cursor.FIELD_TYPE_STRING)
                                    {
                                        value = cursor.getString(i);
                                    }
                                    else if (cursor.getType(i) == Cursor.FIELD_TYPE_NULL)
                                    {
                                        value = "";
                                    }
                                    // 添加 value
                                    columnValues.add(value);
                                }
                                // 标记 已经写入过列名 了
                                writeColName = true;
                                // 添加 换行 符
                                sb.append("\r\n");

                                // 输出内容
                                for (int i = 0; i < columnValues.size(); i++)
                                {
                                    if (i > 0)
                                    {
                                        sb.append(",");
                                    }
                                    sb.append(columnValues.get(i));
                                }
                                // 写到 输出流中
                                outputStream.write(sb.toString().getBytes());
                            }
                            // The second close in finally then does nothing, since
                            // FileOutputStream.close may be called repeatedly.
                            outputStream.close();

                            cursor.close();
                        }

                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        // Closes the stream when writing throws or the cursor was null; close
                        // errors are ignored.
                        if (outputStream != null)
                        {
                            try
                            {
                                outputStream.close();
                            }
                            catch (IOException e)
                            {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * shared_prefs is found as a sibling of the databases folder, two levels up from mdm.db's
     * path.
     */
    private static void exportPrefs(Context context, String today)
    {
        File dbFile = context.getDatabasePath("mdm.db");
        File fileRoot = dbFile.getParentFile().getParentFile();
        String sp = fileRoot.getAbsolutePath() + "/shared_prefs";

        File csDir = new File(sp);
        File spDir = new File(logRoot + today + "/shared_prefs/");

        //标记文件夹可用
        boolean enable = true;
        if (!spDir.exists())
        {
            if (!spDir.mkdirs())
            {
                AppLogger.debug(TAG, "创建SP日志目录失败！");
                enable = false;
            }
        }

        if (enable)
        {
            // A missing shared_prefs folder exports nothing and logs nothing.
            if (csDir.exists())
            {
                File[] files = csDir.listFiles();
                for (File f : files)
                {
                    File target = new File(spDir.getAbsolutePath() + "/" + f.getName());
                    // Files are copied flat under their own names into the dated shared_prefs
                    // folder.
                    FileUtils.copyFile(f, target);
                }
            }
        }
    }

}
