package com.galtetix.editor.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Allows the field to be read but not written to. Specifying this means that there will
 * be no editing interfaces for this field.
 * 	<br><br>
 * Keep in mind however that if the field is referencing a subtype that contains editable fields, they will remain
 * editable in the sub-interface. So if the field is an external reference, it will not be displayed but an
 * unfolded version of the object will (as there is no id that could be edited if external references are not allowed
 * on the object).
 * 	<br><br>
 * For example, let us have a Pokemon:
 * 	<br><br>
 * <code>
 * class Pokemon {
 * 		public String name;
 * 		<br><br>
 * 		public @EditorFieldReadOnly Move move;
 * }
 * 	<br><br>
 * 
 * 
 * class Move {
 * 		public String name;
 * 		public int power;
 * }
 * 
 * 
 *  </code>
 *  <br><br>
 * The <code>Move</code> is a sub object type, not external reference. So it will be one big line of data where the
 * move info is referenced and changed on the line. The individual fields of the <code>Pokemon</code> <b><u>will</u></b> be able
 * to be edited in the Pokemon control, but the move field specifically, as the user specified, must be read-only.
 *  
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EditorFieldReadOnly {

}
