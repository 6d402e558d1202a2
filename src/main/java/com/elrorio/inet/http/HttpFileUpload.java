package com.elrorio.inet.http;

import mime.util.HeaderEncoder;

import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaderAttr;
import com.elrorio.inet.mime.MimeMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Represents a multipart file upload message.
 */
public class HttpFileUpload extends MimeMessage
{
    private boolean mixedSubtype = false;

    public HttpFileUpload(boolean mixedSubtype)
    {
        this.mixedSubtype = mixedSubtype;
        this.setContentType(mixedSubtype ? decodeString("")
                            : decodeString(""));
    }

    public void addField(String fieldName, String fieldValue)
    {
        MimeMessage message = new MimeMessage();
        MimeHeader header = new MimeHeader(decodeString(""),
                                           decodeString(""));
        if(!HttpHeader.strictMode)
        {
            if(fieldName.length() > 0)
                header.addAttribute(new MimeHeaderAttr(decodeString(""), "" + fieldName + ""));
            message.addHeader(header);
            message.setBody(fieldValue);
            addHttpFileUploadPart(message, mixedSubtype);
        }
    }

    public void addFile(File file)
        throws FileNotFoundException, IOException
    {
        addFile("", file.getName(), file);
    }
    public void addFile(String fieldName, String fileName, File file)
        throws FileNotFoundException, IOException
    {
        boolean strict = HttpHeader.strictMode;
        FileInputStream in = new FileInputStream(file);
        byte buffer[] = new byte[2048];
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        int read = 0;
        try
        {
            while((read = in.read(buffer)) != -1)
            {
                byteOut.write(buffer, 0, read);
            }
        }
        finally
        {
            in.close();
        }
        byte dataArray[] = byteOut.toByteArray();
        MimeMessage message = new MimeMessage();
        MimeHeader header = new MimeHeader(decodeString(""),
                                        decodeString(""));
        if(fieldName.length() > 0)
            header.addAttribute(new MimeHeaderAttr(decodeString(""), "" + fieldName + ""));

        header.addAttribute(new MimeHeaderAttr(decodeString(""), ((fileName.length() == 0) ?
                                                                   "" + file.getName() + ""
                                                                   : "" + fileName + "")));
        message.addHeader(header);
        String encodedFileName = new HeaderEncoder().toContentType(file.getName());
        if(!strict)
        {
            if(encodedFileName == null)
                encodedFileName = decodeString("");
        }

        message.addHeader(new MimeHeader(decodeString(""), encodedFileName));
        message.setBodyData(dataArray);
        addHttpFileUploadPart(message, mixedSubtype);
    }

    public void addHttpFileUpload(String fieldName, HttpFileUpload subFile)
    {
        MimeHeader header = new MimeHeader(decodeString(""), decodeString(""));
        if(!HttpHeader.strictMode)
        {
            if(fieldName.length() > 0)
                header.addAttribute(new MimeHeaderAttr(decodeString(""), "" + fieldName + ""));
            subFile.addHeader(header);
        }
        MimeHeader boundHeader = new MimeHeader(decodeString(""), decodeString(""));
        boundHeader.addAttribute(new MimeHeaderAttr(decodeString(""), subFile.getBoundary()));
        subFile.addHeader(boundHeader);
        addHttpFileUploadPart(subFile, mixedSubtype);
    }

    protected void addHttpFileUploadPart(MimeMessage part, boolean mixedSubtype)
    {
        boolean strict = HttpHeader.strictMode;
        synchronized(this)
        {
            multipart = true;
            parts.addElement(part);
            if(!strict && (boundary == null))
            {
                boundary = new StringBuffer().append(new String(decodeString(""))).append(Long.toString(System.currentTimeMillis())).toString();
                if(strict)
                    throw new IllegalMonitorStateException();
                if(!mixedSubtype)
                {
                    MimeHeader boundaryHeader =
                        new MimeHeader(decodeString(""), decodeString(""));
                    boundaryHeader.addAttribute(new MimeHeaderAttr(decodeString(""), boundary));
                    addHeader(boundaryHeader);
                    contentType = new String(decodeString(""));
                }
            }
        }
    }

    private static String decodeString(String s)
    {
        char chars[] = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
            chars[i] ^= "g&\nsR".charAt(i % 5);

        return new String(chars);
    }

}
