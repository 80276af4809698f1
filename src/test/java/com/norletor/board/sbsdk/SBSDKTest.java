/*
 * Runs SBSDK against a BoardService on loopback with a real, shown Swing frame. It feeds the
 * service event lines through handleLine and checks what reaches the recording listeners or the
 * service's log. The state built in setUp is shared and changed by all tests: one service, one SDK
 * as client 1, and two registered panels. Every check of asynchronous delivery goes through await,
 * which polls the text of a log or call list.
 */
package com.norletor.board.sbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norletor.board.standin.BoardService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SBSDK on a shown frame against the stand-in board service, driven with the lines a user types
 * into it. Panels A and B are registered; the button is not.
 */
public class SBSDKTest
{
	/**
	 * Receives everything the service prints; the tests search its text for the lines that show
	 * what the SDK sent.
	 */
	private static ByteArrayOutputStream s_serviceOutput = new ByteArrayOutputStream();
	private static BoardService s_service;
	private static JFrame s_frame = new JFrame();
	private static JPanel s_panelA = new JPanel();
	private static JPanel s_panelB = new JPanel();
	private static JButton s_button = new JButton();
	/**
	 * Synchronized because listener calls add to these lists while the test thread reads them
	 * through toString in await.
	 */
	private static List s_callsA = Collections.synchronizedList(new ArrayList());
	private static List s_callsB = Collections.synchronizedList(new ArrayList());
	private static SBSDK s_sdk;

	@BeforeClass
	public static void setUp() throws Exception
	{
		s_service = new BoardService(new PrintStream(s_serviceOutput, true));
		s_service.start();
		// A null layout lets setBounds place the panels side by side and the button below them,
		// all inside the 400 by 220 content pane.
		s_frame.getContentPane().setLayout(null);
		s_frame.getContentPane().setPreferredSize(new Dimension(400, 220));
		s_panelA.setBounds(20, 10, 180, 140);
		s_panelB.setBounds(200, 10, 180, 140);
		s_button.setBounds(20, 160, 180, 40);
		s_frame.getContentPane().add(s_panelA);
		s_frame.getContentPane().add(s_panelB);
		s_frame.getContentPane().add(s_button);
		s_frame.pack();
		s_frame.setVisible(true);
		// at() needs the components on screen, since getLocationOnScreen throws while a component
		// is not showing; the pause gives the frame time to appear.
		Thread.sleep(500);

		s_sdk = new SBSDK(s_frame);
		s_sdk.registerComponent(s_panelA, recorder(s_callsA));
		s_sdk.registerComponent(s_panelB, recorder(s_callsB));
		// The service sends its events only to registered clients, so an event line sent before
		// this registration is logged could reach no one.
		await(s_serviceOutput, "client 1 sent 1 (registration)");
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		s_sdk.stopClient();
		s_service.stop();
		s_frame.dispose();
	}

	@Test
	public void connectsAndRegisters() throws Exception
	{
		assertTrue(s_serviceOutput.toString().contains("client 1 connected"));
	}

	@Test
	public void softwareVersionIsTheServices()
	{
		assertEquals("1.2.0.7", s_sdk.getSoftwareVersion().toString());
	}

	@Test
	public void boardQueriesAnswerFromTheServicesBoardList() throws Exception
	{
		// The first query asks the service for its list: board 0, connected and projected.
		assertEquals(1, s_sdk.getBoardCount());
		assertTrue(s_sdk.isABoardConnected());

		// Adds board 1 with status 12 and last field 1; the list the service then sends raises the
		// connected count from 1 to 2.
		s_service.handleLine("board 1 12 133 0 1");
		// The new list arrives asynchronously, so the counts are checked only after the listener
		// has seen the change.
		await(s_callsA, "onBoardSettingsChange");
		assertEquals(2, s_sdk.getConnectedBoardCount());

		// Clearing keeps the next wait from matching the first change's call.
		s_callsA.clear();
		s_service.handleLine("board 0 5 133 0 0");
		await(s_callsA, "onBoardSettingsChange");
		assertEquals(2, s_sdk.getBoardCount());
		assertEquals(1, s_sdk.getConnectedBoardCount());
		assertEquals(5, s_sdk.getBoardStatus(0));
		// Boards can also be addressed as 0x300 plus their number: 0x300 is board 0, which is now
		// not projected, and 0x301 is board 1.
		assertFalse(s_sdk.isBoardProjected(0x300));
		assertTrue(s_sdk.isBoardProjected(0x301));
		// An unknown board has status 1 and counts as projected.
		assertEquals(1, s_sdk.getBoardStatus(9));
		assertTrue(s_sdk.isBoardProjected(9));
	}

	@Test
	public void toolQueriesAnswerFromToolEvents() throws Exception
	{
		s_service.handleLine("tool 2 1 3 0xff0000 0x00ff00");
		await(s_callsA, "onPen [2]");
		// Pointer 2 can be given as 0x302 or as 2, and both read the tool the pen event set.
		// 0xff0000 and 0x00ff00 decode to Color.red and Color.green.
		assertEquals(SBSDKBase.SBSDK_TOOL_TYPE.SB_PEN, s_sdk.getToolType(0x302));
		assertEquals(3, s_sdk.getToolWidth(0x302));
		assertEquals(Color.red, s_sdk.getToolColor(2));
		assertEquals(Color.green, s_sdk.getToolFillColor(2));

		// A second tool event for the same pointer replaces its type and width.
		s_service.handleLine("tool 2 2 9 0 0");
		await(s_callsA, "onEraser [2]");
		assertEquals(SBSDKBase.SBSDK_TOOL_TYPE.SB_ERASER, s_sdk.getToolType(2));
		assertEquals(9, s_sdk.getToolWidth(2));
	}

	@Test
	public void sendingCallsArriveWithTheirValues() throws Exception
	{
		// The window number the SDK holds for the frame; the mouse-event and gesture requests
		// below carry it first.
		int iWindow = s_sdk.getInternalSDKObject().m_iWindow;
		assertTrue(iWindow != 0);
		s_sdk.DViTStartTrackerMode(7);
		s_sdk.DViTStopTrackerMode(8);
		s_sdk.sendXMLToolChanges(true);
		// The service log shows 0x305 sent as 5, so the 0x300 part is dropped, while -1 on the
		// next line goes through unchanged; the boolean calls send 1 or 0.
		s_sdk.sendMouseEvents(512, 0x305);
		s_sdk.sendMouseEvents(513, -1);
		s_sdk.sendMultiPointContacts(false);
		s_sdk.sendGestures(2, 3);
		// Each awaited line is the service's log of one request: its type and its values.
		await(s_serviceOutput, "sent 55 [7]");
		await(s_serviceOutput, "sent 56 [8]");
		await(s_serviceOutput, "sent 27 [1]");
		await(s_serviceOutput, "sent 21 [" + iWindow + ", 512, 5]");
		await(s_serviceOutput, "sent 21 [" + iWindow + ", 513, -1]");
		await(s_serviceOutput, "sent 284 [0]");
		await(s_serviceOutput, "sent 295 [" + iWindow + ", 2, 3]");
	}

	@Test
	public void stopClientDisconnectsOnce() throws Exception
	{
		// A second SDK on the same frame becomes the service's client 2, since s_sdk is client 1.
		SBSDK sdk = new SBSDK(s_frame);
		sdk.stopClient();
		await(s_serviceOutput, "client 2 closed");
		// The second stopClient must return quietly, as the connection is already closed.
		sdk.stopClient();
		try
		{
			// After stopClient the test expects a query to fail with NullPointerException rather
			// than return a count.
			sdk.getBoardCount();
			fail();
		}
		catch (NullPointerException ex)
		{
		}
	}

	@Test
	public void projectedContactsGoToTheComponentUnderThem() throws Exception
	{
		// Positions go to the service in screen coordinates through at(), and the listener gets
		// them back relative to the panel. The last fields are pointer 1 and the state: 1 down, 2
		// move, 3 up.
		s_service.handleLine("xy " + at(s_panelA, 10, 20) + " 0 1 1");
		s_service.handleLine("xy " + at(s_panelA, 15, 25) + " 0 1 2");
		s_service.handleLine("xy " + at(s_panelA, 16, 26) + " 0 1 3");
		await(s_callsA, "onXYDown [10, 20, 0, 1]");
		await(s_callsA, "onXYMove [15, 25, 0, 1]");
		await(s_callsA, "onXYUp [16, 26, 0, 1]");
		// Panel B lies beside A, so none of these contacts may reach it.
		assertFalse(s_callsB.toString().contains("onXYDown"));
		// The up ended the contact: a move after it goes nowhere.
		s_service.handleLine("xy " + at(s_panelA, 17, 27) + " 0 1 2");

		final CountDownLatch clicked = new CountDownLatch(1);
		s_button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				clicked.countDown();
			}
		});
		// The button has no SBSDK listener, so a down and up over it are expected to click it as a
		// mouse would, firing its ActionListener.
		s_service.handleLine("xy " + at(s_button, 10, 10) + " 0 2 1");
		s_service.handleLine("xy " + at(s_button, 10, 10) + " 0 2 3");
		assertTrue(clicked.await(5, TimeUnit.SECONDS));
		// Checked only after the click has come through, so the stray move has had time to arrive
		// if it were delivered.
		assertFalse(s_callsA.toString().contains("onXYMove [17, 27"));
	}

	@Test
	public void multiPointContactsGoToTheirComponents() throws Exception
	{
		// Each contact is ID, state, x and y. The two contacts lie over different panels, and each
		// panel gets only its own, with float coordinates in panel terms.
		s_service.handleLine("contacts 11 1 " + at(s_panelA, 10, 20) + " 12 1 " + at(s_panelB, 30, 40));
		await(s_callsA, "onMultiPointContact [[contact 11 state 1 at 10.0, 20.0]]");
		await(s_callsB, "onMultiPointContact [[contact 12 state 1 at 30.0, 40.0]]");

		// A move with no down is dropped; the ups are still delivered.
		s_service.handleLine("contacts 17 2 " + at(s_panelA, 1, 1) + " 11 3 " + at(s_panelA, 11, 21) + " 12 3 " + at(s_panelB, 31, 41));
		await(s_callsA, "onMultiPointContact [[contact 11 state 3 at 11.0, 21.0]]");
		await(s_callsB, "onMultiPointContact [[contact 12 state 3 at 31.0, 41.0]]");
		assertFalse(s_callsA.toString().contains("contact 17"));
	}

	@Test
	public void gesturesGoToTheComponentUnderThem() throws Exception
	{
		// Entries are: state (0 down, 1 move, 2 up), gesture ID 21, window 0, type 2, position,
		// then rotation and scale as the two floats.
		s_service.handleLine("gesture 0 21 0 2 " + at(s_panelA, 10, 20) + " 0.5 1.5");
		s_service.handleLine("gesture 1 21 0 2 " + at(s_panelA, 12, 22) + " 0.75 2.0");
		s_service.handleLine("gesture 2 21 0 2 " + at(s_panelA, 14, 24) + " 1.0 2.5");
		await(s_callsA, "onGestureDown [21, 2, 10, 20, 0.5, 1.5]");
		await(s_callsA, "onGestureMove [21, 2, 12, 22, 0.75, 2.0]");
		await(s_callsA, "onGestureUp [21, 2, 14, 24, 1.0, 2.5]");

		// Fewer than 8 entries dispatch nothing; on the Mac 4 more ints follow the window.
		SBSDKInternalBase internal = s_sdk.getInternalSDKObject();
		// m_bMac changes how the SDK reads gestures. It is reset in finally because s_sdk is
		// shared with the other tests.
		internal.m_bMac = true;
		try
		{
			// Has 7 entries. The final assertFalse relies on the next event's delivery to give
			// this one time to show up if it were dispatched.
			s_service.handleLine("gesture 0 22 0 2 " + at(s_panelA, 10, 20) + " 0.5");
			// The four extra ints 9 9 9 9 after window 0 are left out of the callback's arguments.
			s_service.handleLine("gesture 0 23 0 9 9 9 9 3 " + at(s_panelA, 10, 20) + " 0.25 4.0");
			await(s_callsA, "onGestureDown [23, 3, 10, 20, 0.25, 4.0]");
		}
		finally
		{
			internal.m_bMac = false;
		}
		assertFalse(s_callsA.toString().contains("onGestureDown [22"));
	}

	@Test
	public void eventsForEveryListenerArriveWithTheirValues() throws Exception
	{
		String[] lines = { "button 3 1", "button 3 2", "button 3 3", "button 3 4", "tool 5 4 1 0 0", "tool 5 5 1 0 0", "tool 5 0 1 0 0",
			"nonprojected 100 200 3 4 1", "nonprojected 101 201 3 4 2", "nonprojected 102 202 3 4 3", "tracker 1 70000 -2 3",
			"rawsize 640 480 4", "aspect 1.5 0.1 0.2 0.3 0.4", "xmltool 2 <tool pen=\"red\"/>", "annot <annot/>" };
		// Lines and expected calls pair by index. tracker 70000 arrives as 4464, which is 70000 -
		// 65536, so only the low 16 bits of that value survive.
		String[] calls = { "onPrint [3]", "onNext [3]", "onPrevious [3]", "onClear [3]", "onLine [5]", "onCircle [5]", "onNoTool [5]",
			"onXYNonProjectedDown [100, 200, 3, 4]", "onXYNonProjectedMove [101, 201, 3, 4]", "onXYNonProjectedUp [102, 202, 3, 4]",
			"onDViTTrackerData [1, 4464, -2, 3]", "onDViTRawWidthHeight [640, 480, 4]", "onDViTAspectDelta [1.5, 0.1, 0.2, 0.3, 0.4]",
			"onXMLToolChange [2, <tool pen=\"red\"/>]", "onXMLAnnot [<annot/>]" };
		for (int i=0; i<lines.length; i++)
			s_service.handleLine(lines[i]);
		for (int i=0; i<calls.length; i++)
		{
			// Both registered panels must get every one of these events, since none depends on
			// position; a call already recorded passes at once.
			await(s_callsA, calls[i]);
			await(s_callsB, calls[i]);
		}
	}

	@Test
	public void registrationGetsTheToolCacheAndUnregistrationStopsDelivery() throws Exception
	{
		// Fills the tool cache for pointer 7 before the new registrations.
		s_service.handleLine("tool 7 3 1 0 0");
		await(s_callsA, "onRectangle [7]");
		JPanel panelC = new JPanel();
		List callsC = Collections.synchronizedList(new ArrayList());
		s_sdk.registerComponent(panelC, recorder(callsC));
		// panelC is registered twice, and the cached rectangle tool must still be replayed to its
		// recorder.
		s_sdk.registerComponent(panelC, recorder(callsC));
		assertTrue(callsC.contains("onRectangle [7]"));
		assertFalse(callsC.toString().contains("[9]"));

		JPanel panelD = new JPanel();
		List callsD = Collections.synchronizedList(new ArrayList());
		// With cache sending stopped, panelD's registration replays nothing, so its list stays
		// empty.
		s_sdk.stopToolCacheSending();
		s_sdk.registerComponent(panelD, recorder(callsD));
		s_sdk.startToolCacheSending();
		s_sdk.unregisterComponent(panelD);
		assertTrue(callsD.isEmpty());

		// Every registration of the component goes.
		s_sdk.unregisterComponent(panelC);
		callsC.clear();
		// Once panel A has this next press, panelC would have it too if any registration of it
		// were left.
		s_service.handleLine("button 8 2");
		await(s_callsA, "onNext [8]");
		assertTrue(callsC.isEmpty());

		JFrame otherFrame = new JFrame();
		otherFrame.getContentPane().add(panelC);
		try
		{
			// panelC now sits inside another frame, and registering it with an SDK attached to
			// s_frame must throw.
			s_sdk.registerComponent(panelC, recorder(callsC));
			fail();
		}
		catch (RuntimeException ex)
		{
		}
		otherFrame.dispose();
	}

	/**
	 * @return the screen point at x, y in component, as the service reports it.
	 */
	private static String at(Component component, int x, int y)
	{
		// Adds the component's screen origin, so the result is what the service reports for a
		// contact at x, y inside it. For example, a panel at screen 120, 90 gives "130 110" for
		// 10, 20.
		Point pt = component.getLocationOnScreen();
		return (pt.x + x) + " " + (pt.y + y);
	}

	/**
	 * @return a listener that adds each call, with its arguments, to calls.
	 */
	private static SBSDKListener recorder(final List calls)
	{
		// A dynamic proxy implements every SBSDKListener method, so each callback is recorded
		// without writing the methods out.
		return (SBSDKListener) Proxy.newProxyInstance(SBSDKListener.class.getClassLoader(), new Class[] { SBSDKListener.class }, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				// Calls without arguments get args null and record just the name. deepToString
				// prints nested arrays, such as the contact array, in full.
				calls.add(method.getName() + ((args == null) ? "" : " " + Arrays.deepToString(args)));
				return null;
			}
		});
	}

	/**
	 * Waits 5 seconds at most for text to show in source.
	 */
	private static void await(Object source, String text) throws InterruptedException
	{
		// Polls every 20 ms for at most 250 tries, about 5 seconds. toString serves both a
		// ByteArrayOutputStream log and a call list.
		for (int i=0; !source.toString().contains(text); i++)
		{
			assertTrue("No " + text + " in " + source, i < 250);
			Thread.sleep(20);
		}
	}
}
