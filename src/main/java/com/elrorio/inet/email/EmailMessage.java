package com.elrorio.inet.email;

import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.QuickMime;

/**
 * <p>An email message: a QuickMime that can embed its attachments and set
 * any header.</p>
 */
public class EmailMessage extends QuickMime {

	/**
	 * <p>Constructs an empty email message.
	 */
	public EmailMessage() {
	}

	/**
	 * <p>Parses an email message.
	 *
	 * @param data the raw message
	 * @throws MimeException if the message cannot be parsed
	 */
	public EmailMessage(byte[] data) throws MimeException {
		super(data);
	}

	/**
	 * <p>Adds an attachment.  An embedded attachment is sent inline with
	 * its file name as Content-ID, so that the HTML body can refer to it.
	 *
	 * @param attachment the attachment
	 * @param embed true to embed it
	 * @throws MimeException if the attachment cannot be added
	 */
	public void addAttachment(Attachment attachment, boolean embed) throws MimeException {
		if (embed) {
			attachment.addHeader(new MimeHeader("Content-ID", "<" + attachment.getFilename() + ">"));
			attachment.addHeader(new MimeHeader("Content-Disposition", "inline"));
		}
		addPart(attachment);
	}

	/**
	 * <p>Sets a header, in place of the header of the same name if there
	 * is one.
	 *
	 * @param name the header name
	 * @param value the header value
	 */
	public void setHeader(String name, String value) {
		addHeader(new MimeHeader(name, value));
	}
}
