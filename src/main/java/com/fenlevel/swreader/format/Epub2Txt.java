/*
 * Converts an EPUB file already recorded on an E_BOOK into a GBK-encoded text file, then stores
 * the book and chapter rows through the given context. tranEpub2Txt unzips into a scratch folder
 * and finds the OPF file through META-INF/container.xml. It takes title, author and description
 * from the OPF metadata and the NCX and a JPEG cover from the manifest. It then writes each
 * navPoint's HTML as text, recording byte offsets. Callers read getErrCode afterwards: "0" means
 * success, "-1" means failure, with the reason in getErrMsg.
 */
package com.fenlevel.swreader.format;

import com.fenlevel.pub.AndPub;
import com.fenlevel.pub.DbInterface;
import com.fenlevel.pub.Zip;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.pojo.E_BOOK;
import com.fenlevel.swreader.pojo.E_CHAPTER;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Epub2Txt {
	
	private DbInterface mContext;
	private E_BOOK ebook;
	/**
	 * Chapters collected while writing; they are inserted only after the whole text file has been
	 * written.
	 */
	private List<E_CHAPTER> chapterList;
	private String errCode = "0";
	private String errMsg = "";
	
	public Epub2Txt(DbInterface context, E_BOOK _ebook){
		mContext = context;
		ebook = _ebook;
		chapterList = new ArrayList<E_CHAPTER>();
	}
	
	public String getErrCode() {
		return errCode;
	}
	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	
	
	public void tranEpub2Txt(){
		try {
			String fileName = ebook.getFILENAME();			
			// The scratch folder is wiped first so files left from an earlier conversion cannot
			// mix with this archive's.
			File file = new File("/sdcard/fenlevel/andreader/epub2txt");
			if(file.exists())
				wwpublic.delDirAndFile(file);
			Zip zip = new Zip();
			zip.unZip(fileName, "/sdcard/fenlevel/andreader/epub2txt");
			String fileBuf = AndPub.readSdcardTextFile("/sdcard/fenlevel/andreader/epub2txt/META-INF/container.xml").toString();
			int iPos1 = fileBuf.indexOf("full-path=\"");
			if(iPos1<0){
				errCode = "-1";
				errMsg = "输入文件错误";
				return;
			}
			// If no closing quote follows, iPos2 is -1 and substring throws, which the outer catch
			// reports.
			int iPos2 = fileBuf.indexOf("\"", iPos1 + "full-path=\"".length());
			String opfFile = fileBuf.substring(iPos1 + "full-path=\"".length(), iPos2);
			if(wwpublic.ss(opfFile).equalsIgnoreCase(" ")){
				errCode = "-1";
				errMsg = "opf不存在";
				return;
			}
			file = new File("/sdcard/fenlevel/andreader/epub2txt/" + opfFile);
			// Manifest and NCX hrefs are relative to the OPF file's own folder, so they are
			// resolved against this path.
			String path = file.getParent() + "/";
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止外部实体，不支持时忽略
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(file);    //获取到Document的对象
			Element root = dom.getDocumentElement(); //获取到根节点
			NodeList items,items2;
			Node item,item2;
			Element element;
			items = root.getElementsByTagName("metadata");
			items = items.item(0).getChildNodes();
			for(int i=0; i<items.getLength(); i++){
				item = items.item(i);
				
				if("dc:title".equalsIgnoreCase(item.getNodeName())){
					ebook.setBOOK_NAME(item.getFirstChild().getNodeValue());
				}else if("dc:creator".equalsIgnoreCase(item.getNodeName())){
					ebook.setAUTHOR(item.getFirstChild().getNodeValue());
				}else if("dc:description".equalsIgnoreCase(item.getNodeName())){
					ebook.setBOOK_INFO(item.getFirstChild().getNodeValue());
				}
			}
			String ncxFile = " ";
			String coverFile = " ";
			
			items = root.getElementsByTagName("manifest");
			items = items.item(0).getChildNodes();
			for(int i=0; i<items.getLength(); i++){
				try {
					element = (Element)items.item(i);
					String sid = element.getAttribute("id");
					// Only an id equal to "ncx" (case-insensitive) names the table of contents; an
					// id containing "cover" counts only with a .jpg href, and a later match
					// overwrites an earlier one. Non-element children fail the cast and are
					// skipped.
					if(sid.equalsIgnoreCase("ncx")){
						ncxFile = element.getAttribute("href");
					}else if(sid.toLowerCase().indexOf("cover")>=0){
						String scover = wwpublic.ss(element.getAttribute("href"));
						if(scover.toLowerCase().endsWith(".jpg")){
							coverFile = scover;
						}
					}
				} catch (Exception e) {
				}
			}
			
			
			file = new File(path + ncxFile);
			if(!file.exists()){
				errCode = "-1";
				errMsg = "ncx不存在";
				return;
			}
			if(coverFile.toLowerCase().endsWith(".jpg")){
				File coverfile = new File(path + coverFile);
				// The cover is moved into the picture folder under the book code with a .jia
				// extension.
				if(coverfile.exists())
					coverfile.renameTo(new File("/sdcard/fenlevel/andreader/pic/" + ebook.getBOOK_CODE() + ".jia"));
			}
			
			// The book name comes from the EPUB metadata, so the output path must stay inside the
			// book folder. For example, a title of ../x resolves to
			// /sdcard/fenlevel/andreader/x.txt and is rejected.
			if(!isInsideDir(new File("/sdcard/fenlevel/andreader/book"), new File("/sdcard/fenlevel/andreader/book/" + ebook.getBOOK_NAME() + ".txt"))){
				errCode = "-1";
				errMsg = "输入文件错误";
				return;
			}
			new File("/sdcard/fenlevel/andreader/book").mkdirs();
			FileOutputStream out = new FileOutputStream("/sdcard/fenlevel/andreader/book/" + ebook.getBOOK_NAME() + ".txt");
			int iFilePos = 0;
			try {
			// The original EPUB path is kept in READY4 before FILENAME is pointed at the text
			// file.
			ebook.setREADY4(ebook.getFILENAME());
			ebook.setFILENAME("/sdcard/fenlevel/andreader/book/" + ebook.getBOOK_NAME() + ".txt");
			
			root = builder.parse(file).getDocumentElement();
			items = root.getElementsByTagName("navMap");
			element = (Element)items.item(0);
			// getElementsByTagName returns every navPoint descendant in document order, nested
			// ones included, so CHAPTER_NUM counts the flattened list from 1.
			items = element.getElementsByTagName("navPoint");
			for(int i=0; i<items.getLength(); i++){
				if("navPoint".equalsIgnoreCase(items.item(i).getNodeName())){
					element = (Element)items.item(i);
					
					E_CHAPTER chapter = new E_CHAPTER(mContext);
					chapter.setBOOK_CODE(ebook.getBOOK_CODE());
					chapter.setCHAPTER_NUM(i+1+"");
					
					item = element.getElementsByTagName("navLabel").item(0);
					items2 = item.getChildNodes();
					for(int j=0; j<items2.getLength(); j++){
						item2 = items2.item(j);
						if("text".equalsIgnoreCase(item2.getNodeName())){
							chapter.setCHAPTER_NAME(item2.getFirstChild().getNodeValue());
							break;
						}
					}
					// READ_POS is the byte offset where this chapter starts. Each chapter adds its
					// GBK byte length plus one for the newline, so a first chapter of 300 bytes
					// puts the second at 301.
					chapter.setREAD_POS(iFilePos+"");
					
					item = element.getElementsByTagName("content").item(0);
					element = (Element)item;
					String stmp = element.getAttribute("src");
					String ss = Http2Txt.htmlFile2Text(path + stmp);
					iFilePos += ss.getBytes("GBK").length + 1;
					out.write(ss.getBytes("GBK"));
					out.write(10);
					chapterList.add(chapter);
				}
			}
			out.flush();
			} finally {
				out.close();
			}
			
			// FILESIZE equals the total bytes written, newline bytes included.
			ebook.setFILESIZE(iFilePos + "");
			ebook.insert();
			for(int i=0; i<chapterList.size(); i++){
				chapterList.get(i).insert();
			}
			
			file = new File("/sdcard/fenlevel/andreader/epub2txt");
			if(file.exists())
				wwpublic.delDirAndFile(file);
		} catch (Exception e) {
			e.printStackTrace();
			errCode = "-1";
			errMsg = e.toString();
		}
		
	}

	/**
	 * The separator is appended so a sibling such as /sdcard/fenlevel/andreader/book2 does not
	 * pass as inside /sdcard/fenlevel/andreader/book; canonical paths resolve .. segments and
	 * symbolic links.
	 */
	private static boolean isInsideDir(File dir, File f) throws IOException {
		String dirPath = dir.getCanonicalPath() + File.separator;
		return f.getCanonicalPath().startsWith(dirPath);
	}

}
