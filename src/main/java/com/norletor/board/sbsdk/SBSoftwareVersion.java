package com.norletor.board.sbsdk;

/**
 * The board service's software version, four numbers.
 */
public class SBSoftwareVersion
{
	private int[] m_iVersion;

	public SBSoftwareVersion(int[] version)
	{
		m_iVersion = version;
	}

	/**
	 * @return the numbers dotted, as "a.b.c.d".
	 */
	public String toString()
	{
		StringBuffer text = new StringBuffer();
		for (int i=0; i<m_iVersion.length; i++)
		{
			if (i > 0)
				text.append('.');
			text.append(m_iVersion[i]);
		}
		return text.toString();
	}
}
