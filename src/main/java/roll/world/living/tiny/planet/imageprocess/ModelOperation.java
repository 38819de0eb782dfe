/*
 * ActiveAndroid model for the Operations table that declares no columns itself; ModelGlObj fetches
 * these rows by story.
 */
package roll.world.living.tiny.planet.imageprocess;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "Operations")
public class ModelOperation extends Model {

}
