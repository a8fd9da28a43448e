package appcompat;

/** The AppCompat activity under the name the Java activities extend. */
public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
