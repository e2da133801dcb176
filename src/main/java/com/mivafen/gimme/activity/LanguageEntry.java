/*
 * Holds one language choice as a code and a display name, ordered by name with case-sensitive
 * String.compareTo. A null name throws.
 */
package com.mivafen.gimme.activity;

class LanguageEntry implements Comparable {
  final LanguageActivity activity;
  String code = null;
  String name = null;

  public LanguageEntry(LanguageActivity activity, String vcode, String vname) {
    this.activity = activity;
    code = vcode;
    name = vname;
  }

  public int compareByName(LanguageEntry other) {
    return name.compareTo(other.name);
  }

  @Override
  public int compareTo(Object another) {
    return compareByName((LanguageEntry)another);
  }
}
