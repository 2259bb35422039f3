/*
 * Classifies presentation files by extension and unpacks ndpx packages to reach the presentation
 * inside. getPPTFilePath splits an ndpx path into folder and file name. selectUnpackMethod then
 * reads the first four bytes to choose the zip or 7z reader. Each reader extracts only .ppt and
 * .pptx entries next to the package and returns the last one written. Each archive entry is
 * checked with isInsideFolder before anything is created, so entries that resolve outside the
 * package's folder are skipped.
 */
package com.nd.pptshell.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

/**
 * PPT文件后缀判断及ndpx文件的解包
 */
public class PPTFileUtil {
    /**
     * ndpx文件后缀名
     */
    public static final int NDPX = 2;
    /**
     * pptx文件后缀名
     */
    public static final int PPTX = 1;
    /**
     * ppt文件后缀名
     */
    public static final int PPT = 3;
    
    /**
     * Compared byte for byte with the first four bytes of the package.
     */
    private static byte[] ZIP_HEADER_SIGNATURE = { 80, 75, 3, 4};
    
    private static byte[] SEVENZIP_HEADER_SIGNATURE = {55, 122, -68, -81};

    /**
     * 根据文件路径返回后缀名
     * 
     * @param pptFile
     *            文件路径
     * @return
     */
    public static int getPPTFileSuffix(String pptFile) {
        String type = FileUtils.getFileExtension(pptFile);
        int result;
        // The match is exact and case-sensitive on the extension string; any other value,
        // including none, counts as PPT.
        if ("ndpx".equals(type)) {
            result = NDPX;
        } else if ("pptx".equals(type)) {
            result = PPTX;
        } else {// 其余都按ppt处理
            result = PPT;
        }
        return result;
    }

    /**
     * 根据原始文件路径及类型front,获取新的文件路径，如果为ndpx则需要重新返回拆包后的文件路径
     * 
     * @param front
     *            文件的后缀名
     * @param pptFile
     *            当前文件路径
     * @return 返回文件路径，一般为原始路径，ndpx为拆包后的路径
     */
    public static String getPPTFilePath(int front, String pptFile) {
        if (front == NDPX) {
        	String filePath;
        	String fileName;
        	// For example, /a/b.ndpx splits at the last slash into /a/ and b.ndpx; a name with no
        	// slash gives an empty folder and the whole string as the file name.
        	int index=pptFile.lastIndexOf("/");
        	filePath=pptFile.substring(0, index+1);
        	fileName=pptFile.substring(index+1);
            // Only ndpx paths are replaced by the unpacked result; other types are returned
            // unchanged.
            pptFile = selectUnpackMethod(filePath,fileName);
        } 
        return pptFile;
    }

    /**
     * 判断zip和7zip格式
     * @param path
     *            目录
     * @param name
     *            pptx文件名
     */
    public static String selectUnpackMethod(String path, String name){
    	byte[] tmpZip_Head = new byte[4];
    	String filename = path + name;
    	try {
			 FileInputStream fis = new FileInputStream(filename);
			 // A file shorter than four bytes leaves zeros at the end of the buffer, so it matches
			 // neither signature.
			 fis.read(tmpZip_Head);
			 fis.close();
			 // If neither signature matches, or reading fails, the original full path is returned;
			 // a matching archive with no ppt entry gives an empty string.
			 if(Arrays.equals(tmpZip_Head, ZIP_HEADER_SIGNATURE))
				 filename =  PPTFileUtil.unpackPptFromZip(path, name);
			 if(Arrays.equals(tmpZip_Head, SEVENZIP_HEADER_SIGNATURE))
				 filename =  PPTFileUtil.unpackPptFrom7zip(path, name);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return filename;
    }
    
    /**
     * pptx解压缩GB2312格式的zip
     * @param path
     *            目录
     * @param zipname
     *            zip文件名
     */
    public static String unpackPptFromZip(String path, String zipname){
	    String name = "";   
	    ZipArchiveInputStream zais = null;
	    try {   
	        InputStream is = new FileInputStream(path + zipname);   
	        // Entry names are decoded as GB2312.
	        zais = new ZipArchiveInputStream(new BufferedInputStream(is), "GB2312");   
	        ArchiveEntry ze;
	        byte[] buffer = new byte[8192];
	        int count;
	        while ((ze = zais.getNextEntry()) != null) {   
	            String filename = ze.getName();   
	            // Entries whose resolved path leaves the package folder, such as ../x.ppt, are
	            // skipped.
	            if (!isInsideFolder(path, filename)) {
	                continue;
	            }
	            // 这里需要判断是不是文件夹   
	            if(ze.isDirectory()){   
	                // 如果是文件夹就在当前目录新建这个文件夹   
	                File fmd = new File(path + filename);   
	                fmd.mkdirs();   
	                continue;   
	            }   
	            // With no dot, lastIndex stays 0 and the whole name is compared, which can never
	            // equal a dotted suffix.
	            int lastIndex=0;
	            if (filename.contains("."))
	            	lastIndex = filename.lastIndexOf(".");
	            boolean flag=false;
	            if (lastIndex>=0) {
	            	String type=filename.substring(lastIndex);
	            	// Only these two exact lower-case suffixes are extracted; other files are
	            	// skipped without being written.
	            	if (".pptx".equals(type)||".ppt".equals(type)) {
	            		flag=true;
	            	}
	            	if (flag) {
	            		// The file goes into the package folder under the entry's own name,
	            		// replacing any file already there.
	            		FileOutputStream fout = new FileOutputStream(path  + filename);   
	            		try {
	            			while ((count = zais.read(buffer)) != -1) {   
	            				fout.write(buffer, 0, count);   
	            			}   
	            		} finally {
	            			fout.close();
	            		}
	            		// Each extracted match overwrites name, so when there are several ppt
	            		// entries the last one is returned.
	            		name=path+filename;
                    }
				}
	            
	        }   
	        zais.close();
	    }catch(IOException e) { 
	        e.printStackTrace();   
	    } finally {
	        if (zais != null) {
	            try {
	                zais.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    // "" if no ppt or pptx entry was found, or if an error came before the first match was fully written.
	    return name;
    }

    public static String unpackPptFrom7zip(String path, String filename){
    	 int count;
    	 String name = "";
    	 File tmpFile;
    	 SevenZFile sevenZFile = null;
    	 try {
    		 tmpFile = new File(path + filename);
			 sevenZFile = new SevenZFile(tmpFile);
			 SevenZArchiveEntry entry;
			 byte[] buffer = new byte[8192];
			while ((entry = sevenZFile.getNextEntry())!= null) {
				 String tmpfilename = entry.getName();
				 // An IOException from the path check ends the loop through the outer catch,
				 // keeping whatever name was set so far.
				 if (!isInsideFolder(path, tmpfilename)) {
					 continue;
				 }
				 if (entry.isDirectory()){
					 // 如果是文件夹就在当前目录新建这个文件夹   
		                File fmd = new File(path + tmpfilename);   
		                fmd.mkdirs();      
					} else {
						// A name with no dot gives -1, and the entry is skipped.
						int lastIndex=tmpfilename.lastIndexOf(".");
							if (lastIndex>=0) {
								String tmpType=tmpfilename.substring(lastIndex);
								boolean flag = false;
								if (".pptx".equals(tmpType)||".ppt".equals(tmpType)) {
									flag=true;
		            			}
								if (flag) {
									FileOutputStream fout = new FileOutputStream(path+tmpfilename);
									 // read returns the current entry's data, so it must run
									 // before the next getNextEntry call.
									 while ((count = sevenZFile.read(buffer)) != -1) {   
						                    fout.write(buffer, 0, count);   
						                }
						                fout.close();
						                name=path+tmpfilename;
						            }
								}
						}
					}
			 sevenZFile.close();
			}catch(IOException e) { 
				e.printStackTrace();   
			} finally {
				if (sevenZFile != null) {
					try {
						sevenZFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		    return name;
    }

    private static boolean isInsideFolder(String path, String entryName) throws IOException {
        // An empty folder path is taken to mean the working directory.
        String base = new File(path.isEmpty() ? "." : path).getCanonicalPath();
        String target = new File(path + entryName).getCanonicalPath();
        // Adding the separator before the prefix check keeps a sibling such as /a/bc from passing
        // for the base /a/b.
        return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
}
