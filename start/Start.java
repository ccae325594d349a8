import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.ixnevia.android.Phone;
import com.ixnevia.android.tpapp.R;
import com.ixnevia.android.tpapp.main.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/**
 * The start: Robolectric plays the phone. It launches Splash, lets it hand over to Main, does the
 * host's part of creating and binding TpService and prints the Main screen; then the phone joins
 * the stand-in scope's Wi-Fi and the Main screen is printed again.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		StandIn standIn = new StandIn();
		standIn.start(Integer.getInteger("http.proxyPort"));
		try {
			standIn.setScope("TP-0042", "1.2.0", "x1");
			standIn.addMedia("shot_0001.mp4", new byte[2048]);
			standIn.addMedia("tag_0001.mp4", new byte[1024]);
			Phone.bindService();
			Main main = Phone.start();
			print(main);
			standIn.setNetwork(StandIn.Network.SCOPE);
			Phone.joinWifi("Scope TP-0042");
			Phone.await(() -> text(main, R.id.infoText1).contains("item"));
			print(main);
		} finally {
			standIn.stop();
		}
	}

	static void print(Main main) {
		System.out.println("== " + main.getClass().getSimpleName() + " ==");
		System.out.println("label:    " + text(main, R.id.statusText));
		int[][] rows = {{R.id.button1, R.id.infoText1}, {R.id.button2, 0}, {R.id.button4, R.id.infoText4},
				{R.id.button5, R.id.infoText5}, {R.id.button3, 0}};
		for (int[] row : rows) {
			System.out.println(String.format("%-10s%s", text(main, row[0]), row[1] == 0 ? "" : text(main, row[1]).trim()));
		}
		System.out.println("notice:   " + shadowOf(Phone.app().getSystemService(android.app.NotificationManager.class))
				.getAllNotifications().stream().map(n -> String.valueOf(n.extras.getCharSequence("android.text")))
				.reduce((a, b) -> b).orElse(""));
	}

	static String text(Main main, int id) {
		return String.valueOf(((TextView) main.findViewById(id)).getText());
	}
}
