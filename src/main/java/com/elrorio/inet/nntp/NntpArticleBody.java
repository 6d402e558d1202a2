package com.elrorio.inet.nntp;

import java.io.BufferedReader;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Represents the body of a NNTP article.
 */
public class NntpArticleBody implements Serializable {
    
    private String body;


    /**
     * Constructs a article body object from the specified string.
     * @param articleBody the article string
     */
    public NntpArticleBody(String articleBody) {
        this.body = articleBody;
    }

    /**
     * Constructs a article body object by reading from the specified
     * buffered reader stream.
     */
    public NntpArticleBody(BufferedReader in) throws NntpException {
    	StringBuffer bodyBuf = new StringBuffer();

    	try {
    		String line = in.readLine(); 
	    	while (!line.equals("")) {
	    		bodyBuf.append(line+decode(""));
	    		line = in.readLine();
	    	} // while
    	} catch (Exception e) {
    		throw new NntpException(decode("")+e.getMessage());
    	} // try-catch

    	this.body = bodyBuf.toString();
    }


    /**
     * Gets the value of the <code>body</code> property.
     * @return body line
     */
    public String getBody() {
        return this.body;
    }


    /**
     * Outputs the article body in string form ready to be posted
     * to a NNTP news server.
     */
    protected String toPostString() {
    	if (body == null) {
            return null;
        }

        StringBuffer buf = new StringBuffer();
        StringTokenizer st = new StringTokenizer(body, decode(""));
    	while (st.hasMoreElements()) {
	    	String token = st.nextToken();
	    	// lines starting with a dot get an extra leading dot
            if (token.charAt(0) == '.') {
                buf.append('.');
            }
            
            buf.append(token);
            buf.append(decode(""));
    	}
    	return buf.toString();
    }

	/**
	 * Decodes an obfuscated string.
	 */
	private static String decode(String s) {
	    char a[] = s.toCharArray();
	    for (int i=0; i<a.length; i++) {
	        a[i] = (char)(a[i] ^ (i%5==0?0x4c:(i%5==1?0x79:(i%5==2?0x33:(i%5==3?0x6e:0x57)))));
	    }
	    return new String(a);
	}

}
