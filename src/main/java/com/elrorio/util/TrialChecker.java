/*
 * Checks a trial license held as a cipher string. checkValidity XOR-decrypts it with a
 * one-character key, splits it into four tokens (licensee hash, a hash, creation millis, expiry
 * millis) and checks the dates. Each failure is appended to a log that getLog returns. The public
 * static corrupted flag is shared with FileEnumerator, which stops advancing while it is set.
 */
package com.elrorio.util;

import java.util.Date;
import java.util.StringTokenizer;

/**
 * A custom object to check if a license is valid for test
 * */

public class TrialChecker 

{
	private String cipherText = "";
	private char xorKey = 'j';
	private StringBuffer log = new StringBuffer();

	public static boolean corrupted;		

	public TrialChecker ()
	{
	}

	/**
	* Returns true if the license is still valid and false if not
	*/
	public boolean checkValidity()
	{
		 String sha1HashOfLicensee = null;
		 Date expiryDate = null;
		 Date creationDate = null;

		 boolean afterExpiryDate = false;
		 String str = null;

		 boolean val = true;

		 try
		 {
			 // decrypt the license and check the parts it consists of
			 str = decryptText( this.cipherText, xorKey );

			 StringTokenizer tokenizer = 
						new StringTokenizer(str, "");

			 // Any token count other than exactly four fails the license without reaching the date
			 // checks.
			 if( tokenizer.countTokens() == 4 )
			 {
				  sha1HashOfLicensee = tokenizer.nextToken();
				  String sha1Hash = tokenizer.nextToken();
				  try
				  {
						creationDate = new Date( Long.parseLong( tokenizer.nextToken() ) );
						expiryDate = new Date( Long.parseLong( tokenizer.nextToken() ) );
			
						Date now = new Date();
						 if( expiryDate.before( creationDate ) ){
							  val = false;
						 }
				  
						// The expiry window is checked only when the second token equals this
						// string; otherwise the dates only need to be in order.
						if( sha1Hash.equals( "" ) ) {
							 if( now.after( expiryDate ) ) {
								  afterExpiryDate = true;
							 }
							 else {
								  // Sixty days is 5,184,000,000 ms, so an expiry 61 days ahead
								  // exceeds the limit and fails.
								  long timeDiff = ( expiryDate.getTime() - now.getTime() );

								  // an expiry date more than 60 days ahead is rejected
								  if( timeDiff > (60L*24*60*60*1000) ) {
									   val = false;
								  }
							 }
						} 
				  }
				  catch( NumberFormatException e )
				  {
						val = false;
				  }
			 }
			 else
			 {
				 val = false;
			 }
		 }
		 catch( Exception e )
		 {
			 e.printStackTrace( System.out );
			 val = false;
		 }

		 // afterExpiryDate is set only after both dates have parsed, so expiryDate is non-null in
		 // this branch.
		 if( afterExpiryDate )
		 {
			log.append( decode("") + sha1HashOfLicensee + 
						decode("") );
			log.append( expiryDate.toString() );
			log.append( decode("") );
			return false;
		 }
		 else if( !val)
		 {
			  log.append( decode("") +
						  sha1HashOfLicensee + 
						  decode("") );

			  return false;
		 }

		 return val;
	}

	/**
	* XORs each character in a string to another character
	**/
	public String xorChars( String str, char xor )
	{
	char cipher[] = str.toCharArray();
	int i;

	// The loop body is empty: each XOR happens in the update clause. XOR with the same key twice
	// restores the input, so decryptText can reuse this method.
	for( i = 0; (i < cipher.length) ? true : false;
	   cipher[i] = (char) (cipher[i] ^ xor), i++ );

	return( new String( cipher ) );
	}

	/**
	* Decrypts the entile sha1Hash Plus dates string
	*/
	public String decryptText( String str, char xor )
	{
	return( xorChars( str, xor ) );
	}

	public String getLog()
	{
	return( log.toString() );
	}


    /**
     * Each character is XORed with one of five key values, picked by its index mod 5.
     */
    private static String decode(String str) {
        char tab[] = str.toCharArray();
        for (int i = 0, n = tab.length; i < n; i++) {
            char c = tab[i];
            int j = i % 5;
            char code;
            switch (j) {
                case 0: code = 0x0b; break;
                case 1: code = 0x18; break;
                case 2: code = 0x79; break;
                case 3: code = 0x29; break;
                default: code = 0x78; break;
                }
            tab[i] = (char)(c ^ code);
            }
        return new String(tab);
        }
}
