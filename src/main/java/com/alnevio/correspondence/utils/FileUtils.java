/*
 * Path helpers for creating a file along with its parent folders: makeFile takes the folder from
 * getFolderName, creates it with makeDirs, then creates the file. Paths are split on
 * File.separator only.
 */
package com.alnevio.correspondence.utils;

import java.io.File;

/**
 * 文件工具
 * 
 */
public class FileUtils{

    public static final String FILE_EXTENSION_SEPARATOR = ".";

    /**
     * Returns the text after the last dot, or "" when there is no dot or the last separator
     * follows it; with "/" as separator, "a/b.txt" gives "txt" and "a.b/c" gives "". Blank input
     * is returned as is.
     */
    public static String getFileExtension(String filePath){
        if (!StringUtils.isBlank(filePath)){
            int extenPosi = filePath.lastIndexOf(FILE_EXTENSION_SEPARATOR);
            int filePosi = filePath.lastIndexOf(File.separator);
            if (extenPosi == -1){
                filePath = "";
            }else{
                if (filePosi >= extenPosi){
                    filePath = "";
                }else{
                    filePath = filePath.substring(extenPosi + 1);
                }
            }
        }
        return filePath;
    }


    /**
     * "a/b.txt" gives "a", a name without a separator gives "", and empty input is returned as is.
     */
    public static String getFolderName(String filePath)
    {

        if (!StringUtils.isEmpty(filePath))
        {
            int filePosi = filePath.lastIndexOf(File.separator);
            if (filePosi == -1)
            {
                filePath = "";
            }
            else
            {
                filePath = filePath.substring(0, filePosi);
            }
        }

        return filePath;
    }


    public static boolean makeDirs(String filePath)
    {
        if (StringUtils.isEmpty(filePath))
        {
            return false;
        }


        File folder = new File(filePath);
        // An existing directory counts as success; otherwise the result is whatever mkdirs
        // returns.
        return (folder.exists() && folder.isDirectory()) ? true : folder
                .mkdirs();
    }

    public static boolean makeFile(String absFilePath)
    {

        boolean result = false;

        if (!StringUtils.isBlank(absFilePath))
        {

            try
            {

                String newFileDirPath = FileUtils.getFolderName(absFilePath);
                // The result is ignored; if the folder is missing, createNewFile throws, the catch
                // prints it and false is returned.
                FileUtils.makeDirs(newFileDirPath);

                File f = new File(absFilePath);

                // False when the file already exists, so callers cannot tell that case from a
                // failure.
                result = f.createNewFile();

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        return result;
    }
}
