/*
 * With no board service running, building an SBSDK must throw a RuntimeException whose message
 * ends in "service not found!".
 */
package com.norletor.board.sbsdk;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * SBSDK with no board service running.
 */
public class SBSDKServiceNotFoundTest
{
	@Test
	public void constructorThrowsServiceNotFound() throws Exception
	{
		JFrame frame = new JFrame();
		try
		{
			new SBSDK(frame);
			fail();
		}
		catch (RuntimeException ex)
		{
			assertTrue(ex.getMessage().endsWith("service not found!"));
		}
		frame.dispose();
	}
}
