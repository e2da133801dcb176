/*
 * Header data for the language list; sectionType picks its title.
 */
package com.mivafen.gimme.activity;

class LanguageSection {
  final LanguageActivity activity;
  int position = 0, sectionType = 0, count = 0;

  LanguageSection(LanguageActivity activity) {
    this.activity = activity;
  }
}
