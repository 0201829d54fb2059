/*
 * Copies a fixed set of generated Android view ids into public static final ints, so other code
 * can refer to them through this class. Each field is assigned the R.id member of the matching
 * name, so this class compiles only while every one of those ids still exists in the resources.
 * There are three blocks: upper groups A to Z, lower groups A to Z, and a list of single ids kept
 * under their resource names. Nothing is computed, changed or shared at run time. The class has
 * only fields and no methods.
 */
package app.di3;

import com.raltatia.android.R;

/**
 * Holds view ids named by a character and its position.
 */
final public class ViewIds {
  //--- Upper
  public static final int resIdUpperA = R.id.upperA;
  /**
   * The unsuffixed resIdUpperA sits just above, and this group continues with suffixes 0 to 5.
   * Each field copies the R.id of the identically suffixed name, so renaming a resource means
   * renaming its field here too.
   */
  public static final int resIdUpperA0 = R.id.upperA0;
  public static final int resIdUpperA1 = R.id.upperA1;
  public static final int resIdUpperA2 = R.id.upperA2;
  public static final int resIdUpperA3 = R.id.upperA3;
  public static final int resIdUpperA4 = R.id.upperA4;
  /**
   * Suffix 5 closes every upper group. No upper group has a suffix 6, unlike lower groups A and B
   * further down.
   */
  public static final int resIdUpperA5 = R.id.upperA5;

  /**
   * Group B repeats the layout of group A: the unsuffixed id, then suffixes 0 through 5, for seven
   * fields in all.
   */
  public static final int resIdUpperB = R.id.upperB;
  public static final int resIdUpperB0 = R.id.upperB0;
  public static final int resIdUpperB1 = R.id.upperB1;
  public static final int resIdUpperB2 = R.id.upperB2;
  public static final int resIdUpperB3 = R.id.upperB3;
  public static final int resIdUpperB4 = R.id.upperB4;
  public static final int resIdUpperB5 = R.id.upperB5;

  /**
   * These values are whatever the Android build generated for the matching R.id names, and they
   * can differ from one build to the next. Never store these ints in preferences or files
   * expecting them to match after an update.
   */
  public static final int resIdUpperC = R.id.upperC;
  public static final int resIdUpperC0 = R.id.upperC0;
  public static final int resIdUpperC1 = R.id.upperC1;
  public static final int resIdUpperC2 = R.id.upperC2;
  public static final int resIdUpperC3 = R.id.upperC3;
  public static final int resIdUpperC4 = R.id.upperC4;
  public static final int resIdUpperC5 = R.id.upperC5;

  /**
   * findViewById returns null for an id the inflated layout does not declare. Use these ids only
   * against a view tree that actually contains the view.
   */
  public static final int resIdUpperD = R.id.upperD;
  public static final int resIdUpperD0 = R.id.upperD0;
  public static final int resIdUpperD1 = R.id.upperD1;
  public static final int resIdUpperD2 = R.id.upperD2;
  public static final int resIdUpperD3 = R.id.upperD3;
  public static final int resIdUpperD4 = R.id.upperD4;
  public static final int resIdUpperD5 = R.id.upperD5;

  /**
   * Adding a field here needs the same-named id in the resources first. Otherwise R.id has no such
   * member, and this class and everything that uses it fail to compile.
   */
  public static final int resIdUpperE = R.id.upperE;
  public static final int resIdUpperE0 = R.id.upperE0;
  public static final int resIdUpperE1 = R.id.upperE1;
  public static final int resIdUpperE2 = R.id.upperE2;
  public static final int resIdUpperE3 = R.id.upperE3;
  public static final int resIdUpperE4 = R.id.upperE4;
  public static final int resIdUpperE5 = R.id.upperE5;

  /**
   * Reading one of these fields never touches a view or a resource. It only hands back the id
   * number assigned below.
   */
  public static final int resIdUpperF = R.id.upperF;
  public static final int resIdUpperF0 = R.id.upperF0;
  public static final int resIdUpperF1 = R.id.upperF1;
  public static final int resIdUpperF2 = R.id.upperF2;
  public static final int resIdUpperF3 = R.id.upperF3;
  public static final int resIdUpperF4 = R.id.upperF4;
  public static final int resIdUpperF5 = R.id.upperF5;

  /**
   * Removing R.id.upperG or any of its suffixed ids from the resources breaks this line at compile
   * time. That surfaces stale references before they could fail at run time.
   */
  public static final int resIdUpperG = R.id.upperG;
  public static final int resIdUpperG0 = R.id.upperG0;
  public static final int resIdUpperG1 = R.id.upperG1;
  public static final int resIdUpperG2 = R.id.upperG2;
  public static final int resIdUpperG3 = R.id.upperG3;
  public static final int resIdUpperG4 = R.id.upperG4;
  public static final int resIdUpperG5 = R.id.upperG5;

  /**
   * Code that walks one upper group by suffix can rely on exactly six suffixed ids, 0 to 5. This
   * holds in every group from A through Z.
   */
  public static final int resIdUpperH = R.id.upperH;
  public static final int resIdUpperH0 = R.id.upperH0;
  public static final int resIdUpperH1 = R.id.upperH1;
  public static final int resIdUpperH2 = R.id.upperH2;
  public static final int resIdUpperH3 = R.id.upperH3;
  public static final int resIdUpperH4 = R.id.upperH4;
  public static final int resIdUpperH5 = R.id.upperH5;

  public static final int resIdUpperI = R.id.upperI;
  public static final int resIdUpperI0 = R.id.upperI0;
  public static final int resIdUpperI1 = R.id.upperI1;
  public static final int resIdUpperI2 = R.id.upperI2;
  public static final int resIdUpperI3 = R.id.upperI3;
  public static final int resIdUpperI4 = R.id.upperI4;
  public static final int resIdUpperI5 = R.id.upperI5;

  /**
   * Field names carry the resIdUpper prefix while the resource names start with upper. Search for
   * both spellings when tracing where one of these views is used.
   */
  public static final int resIdUpperJ = R.id.upperJ;
  public static final int resIdUpperJ0 = R.id.upperJ0;
  public static final int resIdUpperJ1 = R.id.upperJ1;
  public static final int resIdUpperJ2 = R.id.upperJ2;
  public static final int resIdUpperJ3 = R.id.upperJ3;
  public static final int resIdUpperJ4 = R.id.upperJ4;
  public static final int resIdUpperJ5 = R.id.upperJ5;

  public static final int resIdUpperK = R.id.upperK;
  public static final int resIdUpperK0 = R.id.upperK0;
  public static final int resIdUpperK1 = R.id.upperK1;
  public static final int resIdUpperK2 = R.id.upperK2;
  public static final int resIdUpperK3 = R.id.upperK3;
  public static final int resIdUpperK4 = R.id.upperK4;
  public static final int resIdUpperK5 = R.id.upperK5;

  /**
   * Each field is set only from its own R.id entry and never from another field. Declaration order
   * therefore has no effect on any value.
   */
  public static final int resIdUpperL = R.id.upperL;
  public static final int resIdUpperL0 = R.id.upperL0;
  public static final int resIdUpperL1 = R.id.upperL1;
  public static final int resIdUpperL2 = R.id.upperL2;
  public static final int resIdUpperL3 = R.id.upperL3;
  public static final int resIdUpperL4 = R.id.upperL4;
  public static final int resIdUpperL5 = R.id.upperL5;

  public static final int resIdUpperM = R.id.upperM;
  public static final int resIdUpperM0 = R.id.upperM0;
  public static final int resIdUpperM1 = R.id.upperM1;
  public static final int resIdUpperM2 = R.id.upperM2;
  public static final int resIdUpperM3 = R.id.upperM3;
  public static final int resIdUpperM4 = R.id.upperM4;
  public static final int resIdUpperM5 = R.id.upperM5;

  public static final int resIdUpperN = R.id.upperN;
  public static final int resIdUpperN0 = R.id.upperN0;
  public static final int resIdUpperN1 = R.id.upperN1;
  public static final int resIdUpperN2 = R.id.upperN2;
  public static final int resIdUpperN3 = R.id.upperN3;
  public static final int resIdUpperN4 = R.id.upperN4;
  public static final int resIdUpperN5 = R.id.upperN5;

  public static final int resIdUpperO = R.id.upperO;
  public static final int resIdUpperO0 = R.id.upperO0;
  public static final int resIdUpperO1 = R.id.upperO1;
  public static final int resIdUpperO2 = R.id.upperO2;
  public static final int resIdUpperO3 = R.id.upperO3;
  public static final int resIdUpperO4 = R.id.upperO4;
  public static final int resIdUpperO5 = R.id.upperO5;

  /**
   * The only link between a field and its resource is matching spelling. The compiler accepts
   * resIdUpperP3 pointing at any existing id, so check the suffix on both sides when editing a
   * line here.
   */
  public static final int resIdUpperP = R.id.upperP;
  public static final int resIdUpperP0 = R.id.upperP0;
  public static final int resIdUpperP1 = R.id.upperP1;
  public static final int resIdUpperP2 = R.id.upperP2;
  public static final int resIdUpperP3 = R.id.upperP3;
  public static final int resIdUpperP4 = R.id.upperP4;
  public static final int resIdUpperP5 = R.id.upperP5;

  public static final int resIdUpperQ = R.id.upperQ;
  public static final int resIdUpperQ0 = R.id.upperQ0;
  public static final int resIdUpperQ1 = R.id.upperQ1;
  public static final int resIdUpperQ2 = R.id.upperQ2;
  public static final int resIdUpperQ3 = R.id.upperQ3;
  public static final int resIdUpperQ4 = R.id.upperQ4;
  public static final int resIdUpperQ5 = R.id.upperQ5;

  /**
   * Counting the block: groups A to Z with seven fields each give 182 upper fields, from
   * resIdUpperA down to resIdUpperZ5.
   */
  public static final int resIdUpperR = R.id.upperR;
  public static final int resIdUpperR0 = R.id.upperR0;
  public static final int resIdUpperR1 = R.id.upperR1;
  public static final int resIdUpperR2 = R.id.upperR2;
  public static final int resIdUpperR3 = R.id.upperR3;
  public static final int resIdUpperR4 = R.id.upperR4;
  public static final int resIdUpperR5 = R.id.upperR5;

  public static final int resIdUpperS = R.id.upperS;
  public static final int resIdUpperS0 = R.id.upperS0;
  public static final int resIdUpperS1 = R.id.upperS1;
  public static final int resIdUpperS2 = R.id.upperS2;
  public static final int resIdUpperS3 = R.id.upperS3;
  public static final int resIdUpperS4 = R.id.upperS4;
  public static final int resIdUpperS5 = R.id.upperS5;

  public static final int resIdUpperT = R.id.upperT;
  public static final int resIdUpperT0 = R.id.upperT0;
  public static final int resIdUpperT1 = R.id.upperT1;
  public static final int resIdUpperT2 = R.id.upperT2;
  public static final int resIdUpperT3 = R.id.upperT3;
  public static final int resIdUpperT4 = R.id.upperT4;
  public static final int resIdUpperT5 = R.id.upperT5;

  public static final int resIdUpperU = R.id.upperU;
  public static final int resIdUpperU0 = R.id.upperU0;
  public static final int resIdUpperU1 = R.id.upperU1;
  public static final int resIdUpperU2 = R.id.upperU2;
  public static final int resIdUpperU3 = R.id.upperU3;
  public static final int resIdUpperU4 = R.id.upperU4;
  public static final int resIdUpperU5 = R.id.upperU5;

  /**
   * Group V keeps the same seven-field pattern. Only the letter in the field name and in the R.id
   * name changes from group to group.
   */
  public static final int resIdUpperV = R.id.upperV;
  public static final int resIdUpperV0 = R.id.upperV0;
  public static final int resIdUpperV1 = R.id.upperV1;
  public static final int resIdUpperV2 = R.id.upperV2;
  public static final int resIdUpperV3 = R.id.upperV3;
  public static final int resIdUpperV4 = R.id.upperV4;
  public static final int resIdUpperV5 = R.id.upperV5;

  public static final int resIdUpperW = R.id.upperW;
  public static final int resIdUpperW0 = R.id.upperW0;
  public static final int resIdUpperW1 = R.id.upperW1;
  public static final int resIdUpperW2 = R.id.upperW2;
  public static final int resIdUpperW3 = R.id.upperW3;
  public static final int resIdUpperW4 = R.id.upperW4;
  public static final int resIdUpperW5 = R.id.upperW5;

  public static final int resIdUpperX = R.id.upperX;
  public static final int resIdUpperX0 = R.id.upperX0;
  public static final int resIdUpperX1 = R.id.upperX1;
  public static final int resIdUpperX2 = R.id.upperX2;
  public static final int resIdUpperX3 = R.id.upperX3;
  public static final int resIdUpperX4 = R.id.upperX4;
  public static final int resIdUpperX5 = R.id.upperX5;

  public static final int resIdUpperY = R.id.upperY;
  public static final int resIdUpperY0 = R.id.upperY0;
  public static final int resIdUpperY1 = R.id.upperY1;
  public static final int resIdUpperY2 = R.id.upperY2;
  public static final int resIdUpperY3 = R.id.upperY3;
  public static final int resIdUpperY4 = R.id.upperY4;
  public static final int resIdUpperY5 = R.id.upperY5;

  /**
   * Group Z ends the upper block. The lower block below uses the same naming, with Lower and lower
   * in place of Upper and upper.
   */
  public static final int resIdUpperZ = R.id.upperZ;
  public static final int resIdUpperZ0 = R.id.upperZ0;
  public static final int resIdUpperZ1 = R.id.upperZ1;
  public static final int resIdUpperZ2 = R.id.upperZ2;
  public static final int resIdUpperZ3 = R.id.upperZ3;
  public static final int resIdUpperZ4 = R.id.upperZ4;
  public static final int resIdUpperZ5 = R.id.upperZ5;


  //--- Lower
  public static final int resIdLowerA = R.id.lowerA;
  /**
   * Lower group A runs from suffix 0 through 6, one more than any upper group. It therefore holds
   * eight fields rather than seven.
   */
  public static final int resIdLowerA0 = R.id.lowerA0;
  public static final int resIdLowerA1 = R.id.lowerA1;
  public static final int resIdLowerA2 = R.id.lowerA2;
  public static final int resIdLowerA3 = R.id.lowerA3;
  public static final int resIdLowerA4 = R.id.lowerA4;
  public static final int resIdLowerA5 = R.id.lowerA5;
  /**
   * Suffix 6 exists only in lower groups A and B. Code that picks an id by suffix must not ask for
   * 6 in any other group, because no such field is declared.
   */
  public static final int resIdLowerA6 = R.id.lowerA6;

  /**
   * Lower group B has the same eight-field shape as lower group A: the unsuffixed id plus suffixes
   * 0 to 6.
   */
  public static final int resIdLowerB = R.id.lowerB;
  public static final int resIdLowerB0 = R.id.lowerB0;
  public static final int resIdLowerB1 = R.id.lowerB1;
  public static final int resIdLowerB2 = R.id.lowerB2;
  public static final int resIdLowerB3 = R.id.lowerB3;
  public static final int resIdLowerB4 = R.id.lowerB4;
  public static final int resIdLowerB5 = R.id.lowerB5;
  /**
   * resIdLowerB6 is the last suffix-6 field in the class. From group C onward, the lower groups
   * stop at 5 like the upper ones.
   */
  public static final int resIdLowerB6 = R.id.lowerB6;

  /**
   * Lower groups C to Z return to seven fields each: the unsuffixed id plus suffixes 0 to 5.
   */
  public static final int resIdLowerC = R.id.lowerC;
  public static final int resIdLowerC0 = R.id.lowerC0;
  public static final int resIdLowerC1 = R.id.lowerC1;
  public static final int resIdLowerC2 = R.id.lowerC2;
  public static final int resIdLowerC3 = R.id.lowerC3;
  public static final int resIdLowerC4 = R.id.lowerC4;
  public static final int resIdLowerC5 = R.id.lowerC5;

  public static final int resIdLowerD = R.id.lowerD;
  public static final int resIdLowerD0 = R.id.lowerD0;
  public static final int resIdLowerD1 = R.id.lowerD1;
  public static final int resIdLowerD2 = R.id.lowerD2;
  public static final int resIdLowerD3 = R.id.lowerD3;
  public static final int resIdLowerD4 = R.id.lowerD4;
  public static final int resIdLowerD5 = R.id.lowerD5;

  public static final int resIdLowerE = R.id.lowerE;
  public static final int resIdLowerE0 = R.id.lowerE0;
  public static final int resIdLowerE1 = R.id.lowerE1;
  public static final int resIdLowerE2 = R.id.lowerE2;
  public static final int resIdLowerE3 = R.id.lowerE3;
  public static final int resIdLowerE4 = R.id.lowerE4;
  public static final int resIdLowerE5 = R.id.lowerE5;

  public static final int resIdLowerF = R.id.lowerF;
  public static final int resIdLowerF0 = R.id.lowerF0;
  public static final int resIdLowerF1 = R.id.lowerF1;
  public static final int resIdLowerF2 = R.id.lowerF2;
  public static final int resIdLowerF3 = R.id.lowerF3;
  public static final int resIdLowerF4 = R.id.lowerF4;
  public static final int resIdLowerF5 = R.id.lowerF5;

  /**
   * As in the upper block, each lower field reads its number straight from the R.id member of the
   * same name. No value depends on a neighbouring field.
   */
  public static final int resIdLowerG = R.id.lowerG;
  public static final int resIdLowerG0 = R.id.lowerG0;
  public static final int resIdLowerG1 = R.id.lowerG1;
  public static final int resIdLowerG2 = R.id.lowerG2;
  public static final int resIdLowerG3 = R.id.lowerG3;
  public static final int resIdLowerG4 = R.id.lowerG4;
  public static final int resIdLowerG5 = R.id.lowerG5;

  public static final int resIdLowerH = R.id.lowerH;
  public static final int resIdLowerH0 = R.id.lowerH0;
  public static final int resIdLowerH1 = R.id.lowerH1;
  public static final int resIdLowerH2 = R.id.lowerH2;
  public static final int resIdLowerH3 = R.id.lowerH3;
  public static final int resIdLowerH4 = R.id.lowerH4;
  public static final int resIdLowerH5 = R.id.lowerH5;

  public static final int resIdLowerI = R.id.lowerI;
  public static final int resIdLowerI0 = R.id.lowerI0;
  public static final int resIdLowerI1 = R.id.lowerI1;
  public static final int resIdLowerI2 = R.id.lowerI2;
  public static final int resIdLowerI3 = R.id.lowerI3;
  public static final int resIdLowerI4 = R.id.lowerI4;
  public static final int resIdLowerI5 = R.id.lowerI5;

  public static final int resIdLowerJ = R.id.lowerJ;
  public static final int resIdLowerJ0 = R.id.lowerJ0;
  public static final int resIdLowerJ1 = R.id.lowerJ1;
  public static final int resIdLowerJ2 = R.id.lowerJ2;
  public static final int resIdLowerJ3 = R.id.lowerJ3;
  public static final int resIdLowerJ4 = R.id.lowerJ4;
  public static final int resIdLowerJ5 = R.id.lowerJ5;

  /**
   * A loop over lower groups by suffix has to allow for eight ids in groups A and B but seven
   * everywhere else. A single fixed count fits only one of the two cases.
   */
  public static final int resIdLowerK = R.id.lowerK;
  public static final int resIdLowerK0 = R.id.lowerK0;
  public static final int resIdLowerK1 = R.id.lowerK1;
  public static final int resIdLowerK2 = R.id.lowerK2;
  public static final int resIdLowerK3 = R.id.lowerK3;
  public static final int resIdLowerK4 = R.id.lowerK4;
  public static final int resIdLowerK5 = R.id.lowerK5;

  public static final int resIdLowerL = R.id.lowerL;
  public static final int resIdLowerL0 = R.id.lowerL0;
  public static final int resIdLowerL1 = R.id.lowerL1;
  public static final int resIdLowerL2 = R.id.lowerL2;
  public static final int resIdLowerL3 = R.id.lowerL3;
  public static final int resIdLowerL4 = R.id.lowerL4;
  public static final int resIdLowerL5 = R.id.lowerL5;

  public static final int resIdLowerM = R.id.lowerM;
  public static final int resIdLowerM0 = R.id.lowerM0;
  public static final int resIdLowerM1 = R.id.lowerM1;
  public static final int resIdLowerM2 = R.id.lowerM2;
  public static final int resIdLowerM3 = R.id.lowerM3;
  public static final int resIdLowerM4 = R.id.lowerM4;
  public static final int resIdLowerM5 = R.id.lowerM5;

  public static final int resIdLowerN = R.id.lowerN;
  public static final int resIdLowerN0 = R.id.lowerN0;
  public static final int resIdLowerN1 = R.id.lowerN1;
  public static final int resIdLowerN2 = R.id.lowerN2;
  public static final int resIdLowerN3 = R.id.lowerN3;
  public static final int resIdLowerN4 = R.id.lowerN4;
  public static final int resIdLowerN5 = R.id.lowerN5;

  /**
   * Renaming or deleting R.id.lowerO or any of its suffixed ids breaks these lines at compile
   * time. Update both places together.
   */
  public static final int resIdLowerO = R.id.lowerO;
  public static final int resIdLowerO0 = R.id.lowerO0;
  public static final int resIdLowerO1 = R.id.lowerO1;
  public static final int resIdLowerO2 = R.id.lowerO2;
  public static final int resIdLowerO3 = R.id.lowerO3;
  public static final int resIdLowerO4 = R.id.lowerO4;
  public static final int resIdLowerO5 = R.id.lowerO5;

  public static final int resIdLowerP = R.id.lowerP;
  public static final int resIdLowerP0 = R.id.lowerP0;
  public static final int resIdLowerP1 = R.id.lowerP1;
  public static final int resIdLowerP2 = R.id.lowerP2;
  public static final int resIdLowerP3 = R.id.lowerP3;
  public static final int resIdLowerP4 = R.id.lowerP4;
  public static final int resIdLowerP5 = R.id.lowerP5;

  public static final int resIdLowerQ = R.id.lowerQ;
  public static final int resIdLowerQ0 = R.id.lowerQ0;
  public static final int resIdLowerQ1 = R.id.lowerQ1;
  public static final int resIdLowerQ2 = R.id.lowerQ2;
  public static final int resIdLowerQ3 = R.id.lowerQ3;
  public static final int resIdLowerQ4 = R.id.lowerQ4;
  public static final int resIdLowerQ5 = R.id.lowerQ5;

  public static final int resIdLowerR = R.id.lowerR;
  public static final int resIdLowerR0 = R.id.lowerR0;
  public static final int resIdLowerR1 = R.id.lowerR1;
  public static final int resIdLowerR2 = R.id.lowerR2;
  public static final int resIdLowerR3 = R.id.lowerR3;
  public static final int resIdLowerR4 = R.id.lowerR4;
  public static final int resIdLowerR5 = R.id.lowerR5;

  /**
   * These lower ids, like the upper ones, are build-generated numbers. They are meaningful only
   * within the same installed build of the app.
   */
  public static final int resIdLowerS = R.id.lowerS;
  public static final int resIdLowerS0 = R.id.lowerS0;
  public static final int resIdLowerS1 = R.id.lowerS1;
  public static final int resIdLowerS2 = R.id.lowerS2;
  public static final int resIdLowerS3 = R.id.lowerS3;
  public static final int resIdLowerS4 = R.id.lowerS4;
  public static final int resIdLowerS5 = R.id.lowerS5;

  public static final int resIdLowerT = R.id.lowerT;
  public static final int resIdLowerT0 = R.id.lowerT0;
  public static final int resIdLowerT1 = R.id.lowerT1;
  public static final int resIdLowerT2 = R.id.lowerT2;
  public static final int resIdLowerT3 = R.id.lowerT3;
  public static final int resIdLowerT4 = R.id.lowerT4;
  public static final int resIdLowerT5 = R.id.lowerT5;

  public static final int resIdLowerU = R.id.lowerU;
  public static final int resIdLowerU0 = R.id.lowerU0;
  public static final int resIdLowerU1 = R.id.lowerU1;
  public static final int resIdLowerU2 = R.id.lowerU2;
  public static final int resIdLowerU3 = R.id.lowerU3;
  public static final int resIdLowerU4 = R.id.lowerU4;
  public static final int resIdLowerU5 = R.id.lowerU5;

  public static final int resIdLowerV = R.id.lowerV;
  public static final int resIdLowerV0 = R.id.lowerV0;
  public static final int resIdLowerV1 = R.id.lowerV1;
  public static final int resIdLowerV2 = R.id.lowerV2;
  public static final int resIdLowerV3 = R.id.lowerV3;
  public static final int resIdLowerV4 = R.id.lowerV4;
  public static final int resIdLowerV5 = R.id.lowerV5;

  /**
   * Group W, like every lower group after B, ends at suffix 5.
   */
  public static final int resIdLowerW = R.id.lowerW;
  public static final int resIdLowerW0 = R.id.lowerW0;
  public static final int resIdLowerW1 = R.id.lowerW1;
  public static final int resIdLowerW2 = R.id.lowerW2;
  public static final int resIdLowerW3 = R.id.lowerW3;
  public static final int resIdLowerW4 = R.id.lowerW4;
  public static final int resIdLowerW5 = R.id.lowerW5;

  public static final int resIdLowerX = R.id.lowerX;
  public static final int resIdLowerX0 = R.id.lowerX0;
  public static final int resIdLowerX1 = R.id.lowerX1;
  public static final int resIdLowerX2 = R.id.lowerX2;
  public static final int resIdLowerX3 = R.id.lowerX3;
  public static final int resIdLowerX4 = R.id.lowerX4;
  public static final int resIdLowerX5 = R.id.lowerX5;

  public static final int resIdLowerY = R.id.lowerY;
  public static final int resIdLowerY0 = R.id.lowerY0;
  public static final int resIdLowerY1 = R.id.lowerY1;
  public static final int resIdLowerY2 = R.id.lowerY2;
  public static final int resIdLowerY3 = R.id.lowerY3;
  public static final int resIdLowerY4 = R.id.lowerY4;
  public static final int resIdLowerY5 = R.id.lowerY5;

  /**
   * Group Z closes the lower block. Counting it gives 24 groups of seven plus 2 groups of eight,
   * or 184 lower fields.
   */
  public static final int resIdLowerZ = R.id.lowerZ;
  public static final int resIdLowerZ0 = R.id.lowerZ0;
  public static final int resIdLowerZ1 = R.id.lowerZ1;
  public static final int resIdLowerZ2 = R.id.lowerZ2;
  public static final int resIdLowerZ3 = R.id.lowerZ3;
  public static final int resIdLowerZ4 = R.id.lowerZ4;
  /**
   * resIdLowerZ5 is the final lettered field. Everything below follows resource names directly
   * instead of the letter-and-suffix pattern.
   */
  public static final int resIdLowerZ5 = R.id.lowerZ5;

  //--- Views the screens look up through this class (each is the R.id of the same name)
  public static final int cameraTypeName = R.id.cameraTypeName;
  /**
   * Unlike the lettered groups, these fields drop the resId prefix and keep each resource name
   * verbatim, underscores and camel case alike. Each field reads exactly like the id it copies.
   */
  public static final int car_distance = R.id.car_distance;
  public static final int checkoutCoordinator = R.id.checkoutCoordinator;
  public static final int chip_group_interior_issues = R.id.chip_group_interior_issues;
  public static final int closeButton = R.id.closeButton;
  public static final int continueButton = R.id.continueButton;
  public static final int done_message = R.id.done_message;
  /**
   * The dropoff ids here and the pickup ids further down come in matching sets of six: display,
   * header, label, message, picker and picker_container.
   */
  public static final int dropoff_display = R.id.dropoff_display;
  public static final int dropoff_header = R.id.dropoff_header;
  public static final int dropoff_label = R.id.dropoff_label;
  public static final int dropoff_message = R.id.dropoff_message;
  public static final int dropoff_picker = R.id.dropoff_picker;
  /**
   * The container id is separate from the picker id, so the two are distinct views that code can
   * find on their own.
   */
  public static final int dropoff_picker_container = R.id.dropoff_picker_container;
  public static final int emailSentContent = R.id.emailSentContent;
  public static final int endTripButton = R.id.endTripButton;
  /**
   * Lookups with these ids, like the rest of the class, depend on the current layout declaring
   * them. Otherwise findViewById returns null.
   */
  public static final int ic_loading_progress = R.id.ic_loading_progress;
  public static final int image_close = R.id.image_close;
  public static final int image_photo = R.id.image_photo;
  /**
   * image_photo and image_photo_overlay are two separate ids, so each view is found and changed on
   * its own.
   */
  public static final int image_photo_overlay = R.id.image_photo_overlay;
  public static final int layout_sign_in_button_providers = R.id.layout_sign_in_button_providers;
  public static final int list_of_connected_accounts = R.id.list_of_connected_accounts;
  public static final int loading_image = R.id.loading_image;
  public static final int pager_photos = R.id.pager_photos;
  /**
   * The same six suffixes as the dropoff set above, in the same order. Adding a suffix to one set
   * without the other breaks that one-to-one match.
   */
  public static final int pickup_display = R.id.pickup_display;
  public static final int pickup_header = R.id.pickup_header;
  public static final int pickup_label = R.id.pickup_label;
  public static final int pickup_message = R.id.pickup_message;
  public static final int pickup_picker = R.id.pickup_picker;
  public static final int pickup_picker_container = R.id.pickup_picker_container;
  public static final int policyIcon = R.id.policyIcon;
  /**
   * primary_button and secondary_button are distinct ids, so each button is found and wired on its
   * own.
   */
  public static final int primary_button = R.id.primary_button;
  public static final int ratingRecyclerView = R.id.ratingRecyclerView;
  public static final int ruleDetails = R.id.ruleDetails;
  public static final int ruleSummary = R.id.ruleSummary;
  public static final int secondary_button = R.id.secondary_button;
  public static final int tab_dots = R.id.tab_dots;
  /**
   * The three termsOfService ids, for a loading layout, a progress bar and a web view, are
   * declared next to each other. They remain separate views that are each looked up by their own
   * id.
   */
  public static final int termsOfServiceLoadingLayout = R.id.termsOfServiceLoadingLayout;
  public static final int termsOfServiceProgressBar = R.id.termsOfServiceProgressBar;
  public static final int termsOfServiceWebView = R.id.termsOfServiceWebView;
  public static final int testOptionsList = R.id.testOptionsList;
  public static final int text_clickable = R.id.text_clickable;
  /**
   * text_comment, text_comment_date and text_comment_title share a prefix but are three unrelated
   * constants. Nothing here ties them together beyond their names.
   */
  public static final int text_comment = R.id.text_comment;
  public static final int text_comment_date = R.id.text_comment_date;
  public static final int text_comment_title = R.id.text_comment_title;
  public static final int text_inspection_context = R.id.text_inspection_context;
  public static final int text_interior_issues_count = R.id.text_interior_issues_count;
  public static final int text_issues_header = R.id.text_issues_header;
  /**
   * text_no_photos_taken and text_photos_count are different ids, so code can find and update each
   * view separately.
   */
  public static final int text_no_photos_taken = R.id.text_no_photos_taken;
  public static final int text_photos_count = R.id.text_photos_count;
  public static final int text_title = R.id.text_title;
  public static final int uberWebView = R.id.uberWebView;
  /**
   * view_divider is the last of 52 single ids, bringing the class to 418 fields in all. Like the
   * rest, it is only an id number with no view attached.
   */
  public static final int view_divider = R.id.view_divider;
}
