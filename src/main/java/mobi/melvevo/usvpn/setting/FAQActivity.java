/*
 * The list fragment fills the whole content area, and each answer is stacked above it.
 */
package mobi.melvevo.usvpn.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The FAQ list; a tapped question's answer is shown over it until Back.
 */
public class FAQActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after a recreate, the restored list fragment is kept.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new FAQsFragment())
                    .commit();
        }
    }

    public void showDetail(String title, String detail) {
        // add keeps the list underneath, and the back-stack entry lets Back remove only the
        // answer.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FAQDetailFragment.newInstance(title, detail))
                .addToBackStack(null)
                .commit();
    }
}
