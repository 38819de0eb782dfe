/*
 * ActiveAndroid model for the Stories table: a saved set of adjustments with a display name and a
 * preview image stored as encoded bytes, which StoryFilter decodes. getOperations queries the
 * ModelOperation rows linked through their story column.
 */
package roll.world.living.tiny.planet.imageprocess;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.List;
import java.util.Stack;

@Table(name = "Stories")
public class ModelGlObj extends Model {

  @Column(name = "name")
  public String name;

  @Column(name = "preview")
  public byte[] preview;

  public Stack<BaseFilter> getOperations() {
    List<ModelOperation> operations = getMany(ModelOperation.class, "story");
    Stack<BaseFilter> opList = new Stack<BaseFilter>();
    for (ModelOperation o : operations) {
    }
    return opList;
  }
}
