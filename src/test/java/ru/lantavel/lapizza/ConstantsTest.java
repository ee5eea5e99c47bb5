/*
 * Checks generated build constants by reflection: the application id must match the packages of
 * BuildConfig and R, DEBUG must be off, and VERSION_CODE must pack VERSION_NAME. It also checks
 * that every R resource id is unique and has top byte 0x7f, and that each nested R class uses one
 * type byte of its own.
 */
package ru.lantavel.lapizza;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class ConstantsTest {

  @Test
  public void buildConfigNamesThisRelease() throws Exception {
    // read by reflection: the compiler inlines constants into this class
    Class<?> c = BuildConfig.class;
    String id = (String) c.getField("APPLICATION_ID").get(null);
    assertEquals(c.getPackage().getName(), id);
    assertEquals(R.class.getPackage().getName(), id);
    assertFalse(c.getField("DEBUG").getBoolean(null));
    String[] v = ((String) c.getField("VERSION_NAME").get(null)).split("\\.");
    assertEquals(3, v.length);
    int code = 0;
    for (String part : v) {
      // Each dotted part adds two decimal digits, so "1.2.3" gives ((1)*100+2)*100+3 = 10203.
      code = code * 100 + Integer.parseInt(part);
    }
    assertEquals(code, c.getField("VERSION_CODE").getInt(null));
  }

  @Test
  public void resourceIdsHoldTogether() throws Exception {
    Set<Integer> ids = new HashSet<>();
    Set<Integer> types = new HashSet<>();
    for (Class<?> type : R.class.getDeclaredClasses()) {
      Integer typeByte = null;
      for (Field f : type.getDeclaredFields()) {
        int id = f.getInt(null);
        String name = type.getSimpleName() + "." + f.getName();
        assertEquals(name, 0x7f, id >>> 24);
        assertTrue(name + " repeats", ids.add(id));
        // The first field fixes the class's type byte, and a later class reusing that byte fails
        // here.
        if (typeByte == null) {
          typeByte = (id >> 16) & 0xff;
          assertTrue(name + " shares a type byte", types.add(typeByte));
        }
        assertEquals(name, (int) typeByte, (id >> 16) & 0xff);
      }
    }
    // This requires one distinct type byte per class, so a class with no fields adds none and
    // fails this check.
    assertEquals(R.class.getDeclaredClasses().length, types.size());
  }
}
