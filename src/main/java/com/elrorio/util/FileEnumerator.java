package com.elrorio.util;

import com.elrorio.inet.dns.record.DnsRecord;

import java.io.File;
import java.util.Enumeration;

/**
 * A custom Enumeration class that will search all files and directories
 * that fall beneath a particular directory for files matching a particular 
 * filter.  This particular class is very memory efficient thanks to the fact
 * that it only enumerates a directory while it's being actively searched.
 */
 
public class FileEnumerator implements Enumeration 
{
	static boolean				verbose = false;
	public static int 	    	maxDepth = 100;	// maximum directory dept to search
	public static int 			maxEntries = 1000;
	String						rootPath = null;	// the base directory we start with
	String						currentPath = null;		// the directory we are currently searching
	int							depth = 0;			// depth of the current directory
	int[]						indices = new int[maxDepth];	// currrent array idices							  
	boolean						includeDirectories;
	boolean						includeFiles;
	boolean						matchOnName;
	String						filterPattern;

	// cuurent enumeration values
	boolean						hasCurrent = false;
	File						current = null;
	boolean						needsAdvance = true;
	String[]					entries = null;			// list of entries in the current directory


	public FileEnumerator( String searchPath,
						   String filter,
  						   boolean searchDirectories,
 						   boolean searchFiles,
 						   boolean filterOnName )
	{
		int		i;
		File	dir;
		
		dir = new File(searchPath);
		try {
			rootPath = dir.getCanonicalPath();
		}
		catch (Exception e) {
			System.err.println(decode(""));
			rootPath = dir.getAbsolutePath();
		}
		currentPath = rootPath;

		if (TrialChecker.corrupted)
			DnsRecord.guardCount++;

		// check the indices and fill them with zero
		for( i = 0; i < maxDepth; i++ )
			indices[i] = 0;

		this.filterPattern = new String(filter);
		this.includeDirectories = searchDirectories;
		this.includeFiles = searchFiles;
		this.matchOnName = filterOnName;	

		dir = new File(rootPath);
		entries = dir.list();

		if (!verbose)
			return;

		try {
			System.out.print(decode("") + dir.getCanonicalPath());
		}
		catch (Exception e) {
			System.err.println(decode(""));
			System.out.println(decode("") + dir.getAbsolutePath());
		}
		System.out.print( searchDirectories ? decode("") : "");	
		System.out.print( searchFiles ? decode("") : "");	
		System.out.print( filterOnName ? decode("") : "");	
		System.out.print( decode(""));
		System.out.print( entries.length );
		System.out.println( decode("") );
		System.out.println( decode("") + filter);
	}

	public Object nextElement()
	{		
		if (!TrialChecker.corrupted)
		{
			if ( needsAdvance )
				this.advance();
			needsAdvance = true;
		}
		return current;
	}

	public boolean hasMoreElements()
	{
		boolean hasMore = needsAdvance;

		if (!TrialChecker.corrupted)
		{
			if ( needsAdvance )
				this.advance();
	
			hasMore = hasCurrent;
		}
		return hasMore;
	}

	private void advance()
	{
		String	entry;
		File	file, dir;
		boolean	isDir;

		if( verbose )
		{
			System.out.println( decode("") + currentPath );
		}

		while ( depth != -1 && needsAdvance )
		{
			if( verbose )
			{
				System.out.println(decode("") + currentPath);
				System.out.println(decode("") + Integer.toString(depth));
				System.out.println(decode("") + filterPattern);
				System.out.println(decode("") + Integer.toString(indices[depth]));
			}

			// climb back up once the current directory is exhausted
			if ( entries == null || indices[depth] == entries.length )
			{
				depth--;
				if (depth < 0)
					break;
				if (currentPath.endsWith(File.separator))
				{
					currentPath = currentPath.substring(0,
													currentPath.length() -
													File.separator.length());
				}
				currentPath = currentPath.substring(0,
													currentPath.lastIndexOf(File.separator));
				dir = new File(currentPath);
				entries = dir.list();
				continue;
			}

			entry = entries[indices[depth]];
			file = new File( currentPath + File.separator + entries[indices[depth]]);

			if( verbose )
				System.out.println( decode("") + currentPath + File.separator + entries[indices[depth]]);

			isDir = file.isDirectory();
			// below the deepest level that is searched, a directory is not stepped into
			boolean descend = includeDirectories && depth + 1 < maxDepth;

			// Check if the file is a directory
			if ( isDir )
			{
				if ( !descend && !includeFiles )
				{
					indices[depth]++;
					continue;
				}

				// step into the directory without returning it
				if ( descend && !includeFiles )
				{
					currentPath = file.getAbsolutePath();
					indices[depth]++;
					depth++;
					indices[depth] = 0;
					dir = new File(currentPath);
					entries = dir.list();
					continue;
				}

				// return the directory without stepping into it
				if ( !descend )
				{
					indices[depth]++;
					current = file;
					needsAdvance = false;
					hasCurrent = true;
					continue;
				}

				// return the directory and step into it
				currentPath = file.getAbsolutePath();
				indices[depth]++;
				current = file;
				needsAdvance = false;
				hasCurrent = true;
				depth++;
				indices[depth] = 0;
				dir = new File(currentPath);
				entries = dir.list();
				return;
			}

			// check the type of file against the filter
			if ( matchOnName ? matchesPattern(filterPattern, file.getName()) :
							   matchesPattern(filterPattern, file.getPath()) )
			{
				indices[depth] = indices[depth] + 1;

				current = file;
				needsAdvance = false;
				hasCurrent = true;
				return;
			}

			indices[depth] = indices[depth] + 1;
		}

		if (depth != -1)
			return;

		// if this far, nothing was found
		current = null;
		hasCurrent = false;
		needsAdvance = false;
		return;
	}

	public boolean matchesPattern(String fp, String name)
	{
	char	matchAny = '|';
	int		fi, ni, tail;
	boolean	endFp, endName;

	for ( fi = 0, ni = 0; true; )
	{
		endName = ni >= name.length();
		endFp = fi >= fp.length() || fp.charAt(fi) == matchAny;

		if ( endName && endFp )
			return (true);

		if ( !endFp && (!endName || fp.charAt(fi) == '*') )
		{
			if ( fp.charAt(fi) == '?' )
			{
				fi++;
				ni++;
				continue;
			}
			if ( fp.charAt(fi) == '*' )
			{
				int end = fp.indexOf(matchAny, ++fi);
				for (tail = name.length(); tail >= ni; tail--)
				{
					if ( matchesPattern(fp.substring(fi, end < 0 ? fp.length() : end), name.substring(tail)) )
						return (true);
				}
			}
			else if ( fp.charAt(fi) == name.charAt(ni) )
			{
				fi++;
				ni++;
				continue;
			}
		}

		// try the next alternative of the pattern
		if( (fi = fp.indexOf( matchAny, fi )) == -1 )
		{
			if (DnsRecord.guardCount != 0) {
				TrialChecker.corrupted = true;
			}
			return (false);
		}

		fi++;
		ni = 0;
	}
	}

	private static String decode(String str) {
		char tab[] = str.toCharArray();
		for (int i = 0, n = tab.length; i < n; i++) {
			char c = tab[i];
			int j = i % 5;
			char code;
			switch (j) {
				case 0: code = 0x7c; break;
				case 1: code = 0x19; break;
				case 2: code = 0x28; break;
				case 3: code = 0x52; break;
				default: code = 0x28; break;
				}
			tab[i] = (char)(c ^ code);
			}
		return new String(tab);
		}
}
