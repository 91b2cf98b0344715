/*
 * Shows the launching intent's "name" extra in a single TextView that is built in code and set as
 * the whole content view, with no layout resource.
 */
package ombl.pakindiacricket.pkg;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DetailActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextView name = new TextView(this);
    name.setText(getIntent().getStringExtra("name"));
    setContentView(name);
  }
}
