/*
 * Checks that activating an automation twice and deactivating it once stops all wake-ups: the
 * anonymous subclass counts wakeUp calls with a duration of 20, and the count taken after 100 ms
 * must not change in the next 200 ms.
 */
package Helper.Automation;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Assert;
import org.junit.Test;

public class DefaultAutomationTest {

	private final AtomicInteger wakeUps = new AtomicInteger();

	private final DefaultAutomation automation = new DefaultAutomation() {
		{
			setDuration(20);
		}

		@Override
		public void wakeUp() {
			wakeUps.incrementAndGet();
		}
	};

	@Test
	public void testActivateTwiceThenDeactivate() throws InterruptedException {
		automation.activate();
		automation.activate();
		automation.deactivate();
		Thread.sleep(100);
		int count = wakeUps.get();
		Thread.sleep(200);
		Assert.assertEquals(count, wakeUps.get());
		automation.shutdown();
		// a second shutdown finds nothing left to stop
		automation.shutdown();
	}
}
