package com.elrorio.inet.nntp;

import java.util.StringTokenizer;

/**
 * Representation of a NNTP newsgroup.  This class provides information
 * regarding newsgroup and post-permission state.
 */
public class NntpNewsgroup {

    private String name;

    private String firstText;

    private String lastText;

    private int articleCount;

    private int first;

    private int last;


    private boolean postPermission;


    /**
     * Allocates new newsgroup instance.
     */
    protected NntpNewsgroup(String line) throws NntpException {
        try {
            StringTokenizer st = new StringTokenizer(line, " ");
            this.name = st.nextToken();
            this.lastText = st.nextToken();
            this.firstText = st.nextToken();
            this.postPermission = st.nextToken().equals("");

            this.first = Integer.parseInt(this.firstText);
            this.last = Integer.parseInt(this.lastText);

            this.articleCount = this.last - this.first + 1;
        } catch (Exception e) {
          throw new NntpException(decode(""));
        }
    }

    /**
     * Allocates new newsgroup instance from raw NNTP
     * newsgroup information.
     */
    protected NntpNewsgroup(String rawnewsgroup, boolean postPermission) throws NntpException {
        try {
            StringTokenizer st = new StringTokenizer(rawnewsgroup, " ");
            String sArticleCount = st.nextToken();
            this.firstText = st.nextToken();
            this.lastText = st.nextToken();
            this.name = st.nextToken();
            this.postPermission = postPermission;

            this.first = Integer.parseInt(firstText);
            this.last = Integer.parseInt(lastText);
            this.articleCount = Integer.parseInt(sArticleCount);
        } catch (Exception e) {
            throw new NntpException(decode(""));
        }
    }


    /**
     * Gets newsgroup's name.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets newsgroup's first article number.
     * @return first article number
     */
    public int getFirst() {
        return first;
    }

    /**
     * Gets newsgroup's last article number.
     * @return last article number
     */
    public int getLast() {
        return last;
    }

    /**
     * Gets newsgroup article count.
     * @return article count
     */
    public int getArticleCount() {
        return articleCount;
    }

    /**
     * Gets posting-permission state.
     * @return true if posting is allowed
     */
    public boolean getPostPermission() {
        return postPermission;
    }

    /**
     * Outputs newsgroup in string form.
     */
    public String toString() {
      StringBuffer b = new StringBuffer();
      b.append(name);
      b.append(" ");
      b.append(lastText);
      b.append(" ");
      b.append(firstText);
      b.append(" ");
      if (postPermission) b.append(""); else b.append("");
      return b.toString();
    }

    /**
     * Decodes an obfuscated string.
     */
    private static String decode(String s) {
        char a[] = s.toCharArray();
        for (int i=0; i<a.length; i++) {
            a[i] = (char)(a[i] ^ (i%5==0?0x6a:(i%5==1?0x4:(i%5==2?0x54:(i%5==3?0x2f:0x3)))));
        }
        return new String(a);
    }


}
